/*
 * Finds the named connection chosen in a format's source-direction settings and reads AWS
 * credentials from it. getConnectionFromFormatParameters asks the session for the format family
 * and its connection keywords, reads each keyword's value from the mapping file, and passes the
 * pairs to a named connection manager. getAWSCredentialsFromFormatParameters calls it and copies
 * region, secret and access key from the connection's key values, falling back to
 * CredentialsFinder for empty keys.
 */
package COM.elrolix.utility;

import COM.elrolix.fme.pluginbuilder.IFMEMappingFile;
import COM.elrolix.fmeobjects.FMEException;
import COM.elrolix.fmeobjects.IFMESession;
import COM.elrolix.fmeobjects.IFMEStringArray;
import COM.elrolix.fmeserver.plugin.util.CredentialsFinder;
import COM.elrolix.fmewebservices.FMENamedConnectionEnv;
import COM.elrolix.fmewebservices.FMEWebServiceException;
import COM.elrolix.fmewebservices.FMEWebServices;
import COM.elrolix.fmewebservices.IFMENamedConnection;
import COM.elrolix.fmewebservices.IFMETokenConnection;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FormatConnectionHelper {

	/**
	 * Returns null when the family query gives fewer than two entries; otherwise it returns
	 * whatever the manager finds.
	 */
	public static IFMENamedConnection getConnectionFromFormatParameters
		(
			IFMESession session, 
			IFMEMappingFile mappingFile, 
			String formatName
		) throws FMEException, FMEWebServiceException 
	{
		IFMEStringArray arr = session.createStringArray();
		arr.append("FORMAT_NAME");
		arr.append(formatName);
		arr.append("FORMAT_DIRECTION");
		arr.append("SOURCE");
		arr.append("FORMAT_PROPERTY");
		arr.append("FORMAT_FAMILY");
		session.getProperties ("fme_session_prop_format_property",arr);
		// arr carries both the request and the answer. Element 1 of the answer is taken as the
		// family name, so at least two entries are needed.
		if(arr.entries() > 1) {
			String familyName = arr.getElement(1);
				// Use the FME Session to obtain the desired format parameters and values. 
				arr.clear();
				arr.append("FORMAT_NAME");
				arr.append(formatName);
				arr.append("FORMAT_DIRECTION");
				arr.append("SOURCE");
				// arr is cleared and refilled as a new request, and the same array comes back
				// holding the connection parameter keywords read below.
				session.getProperties("fme_session_prop_format_connection_params",arr);
				
				List<String> paramValues = new ArrayList<String>();

				String requestedConnection = "";

				// Each keyword's value is read from the mapping file under the keyword with a
				// leading underscore, and the pair is stored flat: keyword, then value. If the
				// read throws, neither entry is added, so paramValues always has even length.
				for(int i=0,arrLen = arr.entries(); i < arrLen; ++i) 
				{
					try {
						String keyword = arr.getElement(i);
						String value = mappingFile.fetchString("_" + keyword);
						paramValues.add(keyword);
						paramValues.add(value);

						// The last keyword containing "_CONNECTION" that has a non-empty value
						// wins; it is used only for the error message below.
						if(keyword.contains("_CONNECTION") && !StringUtils.isNullOrEmpty(value)) 
						{
							requestedConnection = value;
						}
					} catch(Exception ex) {}	
				}

				// The connection environment's root and the session setting are both set before
				// the manager is created and queried.
				FMENamedConnectionEnv env = FMENamedConnectionEnv.getNamedConnectionEnv();
				env.setInstallationRoot(session.fmeHome());
				session.updateSettings("FME_NAMED_CONNECTION_DB", "ON");
				IFMENamedConnection nc = FMEWebServices.createFMENamedConnectionManager()
					.getConnectionFromFormatSettings(familyName, paramValues);
				// A null result is an error only when a connection was named; otherwise null is
				// returned quietly. The same number serves as the message id and the exception
				// code.
				if(nc == null && !StringUtils.isNullOrEmpty(requestedConnection))
				{
					throw new FMEException(
							session.logFile().getMessage(929046, Arrays.asList(requestedConnection)), 929046, "");
				}
				return nc;
		}		
		return null;
	}	

	public static class AWSParameters {
		public String accessKey;
		public String secretKey;
		public String region;
	};

	public static boolean getAWSCredentialsFromFormatParameters
		(
			IFMESession session, 
			IFMEMappingFile mappingFile, 
			String formatName,
			AWSParameters creds
		) 
		throws Exception
	{
		// Resets all three fields so a reused holder keeps nothing from an earlier call.
		creds.accessKey = new String();
		creds.secretKey = new String();
		creds.region = "";

		// The cast throws ClassCastException if the connection found is not a token connection.
		IFMETokenConnection tokNc = (IFMETokenConnection)getConnectionFromFormatParameters(session, mappingFile, formatName);

		if(tokNc != null) {
			Map<String,String> vals = tokNc.getKeyValues();
			if(vals.containsKey("AWS_REGION")) { creds.region = vals.get("AWS_REGION"); }
			if(vals.containsKey("AWS_SECRET")) { creds.secretKey = vals.get("AWS_SECRET"); }
			if(vals.containsKey("AWS_ACCESS_KEY")) { creds.accessKey = vals.get("AWS_ACCESS_KEY"); }

			// Values from the connection take priority. Only an empty access key or secret falls
			// back to CredentialsFinder, a null from it leaves the field empty, and region has no
			// fallback.
			if(creds.accessKey.length() == 0 || creds.secretKey.length() == 0) {
				AWSCredentials awsCreds = CredentialsFinder.get();
				if(creds.accessKey.length() == 0 && awsCreds.getAWSAccessKeyId() != null) {
					creds.accessKey = awsCreds.getAWSAccessKeyId();
				}
				if(creds.secretKey.length() == 0 && awsCreds.getAWSSecretKey() != null) {
					creds.secretKey = awsCreds.getAWSSecretKey();
				}
			}
		}		

		// True means a connection was found, even if both keys are still empty.
		return tokNc != null;
	}	
}
