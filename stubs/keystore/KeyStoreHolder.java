/*
 * Stand-in for the PIN-pad library's key store access. Its helper encodes a PIN with an AES key
 * kept under the alias fp_pin_lock_screen_key_store in the AndroidKeyStore, made on first use,
 * and checks a PIN against an encoded one.
 */
package keystore;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class KeyStoreHolder {
    public static final KeyStoreHolder INSTANCE = new KeyStoreHolder();
    public static final String ALIAS = "fp_pin_lock_screen_key_store";
    public static final String PROVIDER = "AndroidKeyStore";

    public final Helper helper = new Helper();

    public static final class Helper {
        private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

        /** The PIN encrypted with the aliased key, as Base64 of the IV followed by the cipher text. */
        public String encode(String pin) throws KeyStoreFailure {
            try {
                SecretKey key = key();
                if (key == null) {
                    KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, PROVIDER);
                    generator.init(new KeyGenParameterSpec.Builder(ALIAS,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                            .build());
                    key = generator.generateKey();
                }
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE, key);
                byte[] iv = cipher.getIV();
                byte[] sealed = cipher.doFinal(pin.getBytes(StandardCharsets.UTF_8));
                byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
                System.arraycopy(sealed, 0, out, iv.length, sealed.length);
                return Base64.encodeToString(out, Base64.NO_WRAP);
            } catch (GeneralSecurityException | java.io.IOException e) {
                throw new KeyStoreFailure("Can not encode pin:" + e.getMessage(), 100103);
            }
        }

        /** Whether pin is the one that encoded holds; false when the key is gone or encoded is not one. */
        public boolean check(String pin, String encoded) {
            try {
                SecretKey key = key();
                if (key == null || encoded == null) {
                    return false;
                }
                byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
                byte[] plain = cipher.doFinal(in, 16, in.length - 16);
                return pin.equals(new String(plain, StandardCharsets.UTF_8));
            } catch (GeneralSecurityException | java.io.IOException | IllegalArgumentException e) {
                return false;
            }
        }

        private static SecretKey key() throws GeneralSecurityException, java.io.IOException {
            KeyStore keyStore = KeyStore.getInstance(PROVIDER);
            keyStore.load(null);
            return (SecretKey) keyStore.getKey(ALIAS, null);
        }
    }
}
