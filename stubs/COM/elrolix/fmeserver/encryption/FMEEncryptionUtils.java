// Stand-in for the host's API (not part of the library): the host hands this to plug-ins at run time.
package COM.elrolix.fmeserver.encryption;

import COM.elrolix.fmeserver.api.FMEServerException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) with a 16, 24 or 32 byte key. The encrypted text is the Base64 of a
 * random 16 byte IV followed by the cipher text.
 */
public class FMEEncryptionUtils {
    private static final String kTransformation = "AES/CBC/PKCS5Padding";
    private static final int kIvLength = 16;

    public static String AESencryptData(String data, byte[] key) throws FMEServerException {
        try {
            byte[] iv = new byte[kIvLength];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(kTransformation);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(kIvLength + encrypted.length).put(iv).put(encrypted).array());
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new FMEServerException("Cannot encrypt: " + e.getMessage(), e);
        }
    }

    /**
     * null gives null.
     */
    public static String AESdecryptData(String data, byte[] key) throws FMEServerException {
        if (data == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.getDecoder().decode(data);
            Cipher cipher = Cipher.getInstance(kTransformation);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(bytes, 0, kIvLength));
            return new String(cipher.doFinal(bytes, kIvLength, bytes.length - kIvLength), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new FMEServerException("Cannot decrypt: " + e.getMessage(), e);
        }
    }
}
