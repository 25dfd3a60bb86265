/*
 * Stand-in for the PIN-pad library's storage helper: prepare() drops the PIN key, so the next lock
 * screen asks for a new PIN.
 */
package storage;

import java.security.KeyStore;

import keystore.KeyStoreHolder;

public class StorageHelper {
    public static void prepare() {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStoreHolder.PROVIDER);
            keyStore.load(null);
            keyStore.deleteEntry(KeyStoreHolder.ALIAS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
