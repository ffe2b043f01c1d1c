package COM.elrolix.utility;

import COM.elrolix.fme.pluginbuilder.IFMEMappingFile;
import COM.elrolix.fmeobjects.FMEException;
import COM.elrolix.fmeobjects.IFMESession;
import COM.elrolix.fmeobjects.IFMEStringArray;
import COM.elrolix.fmeserver.plugin.util.CredentialsFinder;
import COM.elrolix.fmewebservices.FMENamedConnectionEnv;
import COM.elrolix.fmewebservices.FMEWebServiceException;
import COM.elrolix.fmewebservices.IFMENamedConnection;
import COM.elrolix.fmewebservices.IFMETokenConnection;

import com.amazonaws.auth.AWSCredentials;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves FME named connections and AWS credentials from a format's reader parameters.
 */
public class FormatConnectionHelper {

    /**
     * Returns null when the format family cannot be found. The same string array is used for both
     * the request and the reply of two session queries.
     */
    public static IFMENamedConnection getConnectionFromFormatParameters(IFMESession session, IFMEMappingFile mappingFile, String formatName) throws FMEException, FMEWebServiceException
    {
        //  See if we can look up the named connection from the format's parameters.
        //  "fme_session_prop_format_property", "FORMAT_NAME %s FORMAT_DIRECTION %s FORMAT_PROPERTY FORMAT_FAMILY",
        IFMEStringArray arr = session.createStringArray();
        arr.append("FORMAT_NAME");      arr.append(formatName);
        arr.append("FORMAT_DIRECTION"); arr.append("SOURCE");
        arr.append("FORMAT_PROPERTY");  arr.append("FORMAT_FAMILY");
        session.getProperties("fme_session_prop_format_property", arr);

        // The reply holds key, value pairs, so element 1 is the family name.
        if (arr.entries() > 1)
        {
            String familyName = arr.getElement(1);

            // "fme_session_prop_format_connection_params", "FORMAT_NAME %s FORMAT_DIRECTION %s [liveLookupKeywordNames...]",
            arr.clear();
            arr.append("FORMAT_NAME");      arr.append(formatName);
            arr.append("FORMAT_DIRECTION"); arr.append("SOURCE");
            session.getProperties("fme_session_prop_format_connection_params", arr);

            HashMap<String, String> paramValues = new HashMap<String, String>();

            int arrLen = (int)arr.entries();
            for (int i = 0; i < arrLen; ++i)
            {
                try {
                    String keyword = arr.getElement(i);
                    // Each keyword returned by the session is read from the mapping file with a
                    // leading underscore.
                    String val = mappingFile.fetchString("_" + keyword);
                    paramValues.put(keyword, val);
                }
                catch (Exception e)
                {
                    // Keywords whose value cannot be fetched are skipped.
                }
            }

            FMENamedConnectionEnv env = FMENamedConnectionEnv.getNamedConnectionEnv();
            env.setInstallationRoot(session.fmeHome());
            // The named connection database must be enabled before the manager lookup.
            session.updateSettings("FME_NAMED_CONNECTION_DB", "ON");
            return env.getFMENamedConnectionManager().getConnectionFromFormatSettings(familyName, paramValues);
        }

        return null;
    }

    public static class AWSParameters {
        public String accessKey;
        public String secretKey;
        public String region;
    }

    /**
     * All three fields are reset to empty first, so values from an earlier call never carry over.
     * Returns false when no connection is found. A connection that is not a token connection
     * throws ClassCastException.
     */
    public static boolean getAWSCredentialsFromFormatParameters(IFMESession session, IFMEMappingFile mappingFile, String formatName, AWSParameters creds) throws Exception {
        creds.accessKey = new String();
        creds.secretKey = new String();
        creds.region = new String();

        IFMETokenConnection tokNc = (IFMETokenConnection)getConnectionFromFormatParameters(session, mappingFile, formatName);
        if (tokNc != null)
        {
            Map<String, String> vals = tokNc.getKeyValues();

            if (vals.containsKey("AWS_REGION"))
                creds.region = vals.get("AWS_REGION");
            if (vals.containsKey("AWS_SECRET"))
                creds.secretKey = vals.get("AWS_SECRET");
            if (vals.containsKey("AWS_ACCESS_KEY"))
                creds.accessKey = vals.get("AWS_ACCESS_KEY");

            // The finder is used only when the key or secret is empty. It fills only the empty
            // fields and only with non-null values. Region is never filled this way.
            if (creds.accessKey.length() == 0 || creds.secretKey.length() == 0)
            {
                // Fill in missing credentials from the CredentialsFinder.
                AWSCredentials awsCreds = CredentialsFinder.get();
                if (creds.accessKey.length() == 0 && awsCreds.getAWSAccessKeyId() != null)
                {
                    creds.accessKey = awsCreds.getAWSAccessKeyId();
                }
                if (creds.secretKey.length() == 0 && awsCreds.getAWSSecretKey() != null)
                {
                    creds.secretKey = awsCreds.getAWSSecretKey();
                }
            }
        }

        return tokNc != null;
    }
}
