/*
 * Returns the decrypted OAuth 2.0 access token of an FME connection, found either by its
 * named-connection name or from a format's parameters in a mapping file. Both paths build a
 * named-connection environment rooted at the session's FME home and switch on the named-connection
 * database setting. They then read the connection's encrypted access token and decrypt it with
 * AES, using the key that belongs to the connection's owner.
 */
package COM.elrolix.utility;

import COM.elrolix.fme.pluginbuilder.IFMEMappingFile;
import COM.elrolix.fmeobjects.FMEException;
import COM.elrolix.fmeobjects.IFMESession;
import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.encryption.FMEEncryptionUtils;
import COM.elrolix.fmewebservices.FMENamedConnectionEnv;
import COM.elrolix.fmewebservices.FMEWebServiceException;
import COM.elrolix.fmewebservices.IFMENamedConnectionManager;
import COM.elrolix.fmewebservices.IFMEOAuthV2Connection;

public class OAuthV2ConnectionHelper {

    private final IFMESession session;

    public OAuthV2ConnectionHelper(IFMESession session){
        this.session = session;
    }

    public String getValidAccessToken(String connectionName) throws Exception {
        FMENamedConnectionEnv connectionEnv = getNewConnectionEnv();
        IFMENamedConnectionManager connectionManager = connectionEnv.getFMENamedConnectionManager();
        // The cast throws ClassCastException if the named connection is not an OAuth 2.0
        // connection; a missing connection yields null and the IllegalStateException below.
        IFMEOAuthV2Connection namedConnection = (IFMEOAuthV2Connection) connectionManager.getNamedConnection(connectionName, null);
        if (namedConnection == null)
        {
            throw new IllegalStateException("Unable to find " + connectionName);
        }

        return getDecryptedAccessToken(connectionEnv, namedConnection);
    }

    public String getValidAccessToken(String formatName, IFMEMappingFile mappingFile) throws Exception {
        FMENamedConnectionEnv connectionEnv = getNewConnectionEnv();
        // The same cast applies to the connection built from the format parameters.
        IFMEOAuthV2Connection connection = (IFMEOAuthV2Connection) FormatConnectionHelper.getConnectionFromFormatParameters(session, mappingFile, formatName);
        if (connection == null)
        {
            throw new IllegalStateException("Unable to find " + formatName + " connection properties");
        }

        return getDecryptedAccessToken(connectionEnv, connection);
    }

    private String getDecryptedAccessToken(FMENamedConnectionEnv connectionEnv, IFMEOAuthV2Connection namedConnection) throws FMEServerException, FMEWebServiceException {
        // Called for its side effect only; the result is not used.
        namedConnection.getAuthorizationQueryString();
        String encryptedAccessToken = namedConnection.getAccessToken();
        // The key is looked up per owner name, so the token decrypts only with the key of the
        // owner recorded on this connection.
        byte[] secretKey = connectionEnv.getKeyForOwner(namedConnection.getOwnerName());
        return FMEEncryptionUtils.AESdecryptData(encryptedAccessToken, secretKey);
    }

    private FMENamedConnectionEnv getNewConnectionEnv() throws FMEException {
        FMENamedConnectionEnv env = FMENamedConnectionEnv.getNamedConnectionEnv();
        env.setInstallationRoot(session.fmeHome());
        // The setting is turned on again each time an environment is obtained, after its
        // installation root is set.
        session.updateSettings("FME_NAMED_CONNECTION_DB", "ON");
        return env;
    }
}
