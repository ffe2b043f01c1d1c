// Stand-in for the host's API (not part of the library): the host hands this to plug-ins at run time.
package COM.elrolix.fmewebservices;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.encryption.FMEEncryptionUtils;

public class FMENamedConnectionUtils {
    public static String AESdecryptData(String data, byte[] key) throws FMEWebServiceException {
        try {
            return FMEEncryptionUtils.AESdecryptData(data, key);
        } catch (FMEServerException e) {
            throw new FMEWebServiceException(e.getMessage(), e);
        }
    }
}
