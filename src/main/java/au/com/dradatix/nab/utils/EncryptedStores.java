/*
 * Builds a SecureStore whose values are RSA-encrypted with an Android keystore key under the alias
 * nab_api and kept in a preferences file derived from the same name.
 */
package au.com.dradatix.nab.utils;

import android.content.Context;

public class EncryptedStores {

    public static SecureStore create(Context context){

        KeyStoreEncryptor encryptor = new KeyStoreEncryptor(context, "nab_api");
        return new SharedPrefsStore(context, "nab_api", encryptor);
    }
}
