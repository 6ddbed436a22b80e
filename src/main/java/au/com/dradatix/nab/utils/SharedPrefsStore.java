/*
 * Keeps string values in SharedPreferences after passing each one through an Encryptor, and
 * decrypts them on read. Preferences come from the optional PrefsProvider, or else from a private
 * file named after the store.
 */
package au.com.dradatix.nab.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsStore implements SecureStore {

    private static final String TAG = SharedPrefsStore.class.getSimpleName();

    private final Context context;
    private final String  prefsName;
    private final PrefsProvider provider;
    private final Encryptor encryptor;

    public SharedPrefsStore(Context context, String name, Encryptor encryptor){
        this(context, name, encryptor, null);
    }

    public SharedPrefsStore(Context context, String name, Encryptor encryptor, PrefsProvider provider){

        this.context = context;
        this.prefsName = name;
        this.encryptor = encryptor;
        this.provider = provider;
    }

    private SharedPreferences prefs(){

        // With no provider the file name is built from the store name, e.g. nab_api gives
        // au.com.dradatix.nab.TOK_nab_api.
        return (this.provider != null)
            ? this.provider.getPreferences()
            : context.getSharedPreferences(
                String.format("au.com.dradatix.nab.TOK_%s", this.prefsName), Context.MODE_PRIVATE);
    }

    @Override
    public String get(String key) {

        final String value = this.prefs().getString(key, null);
        // A missing key gives null without calling the encryptor.
        return (value != null) ? this.encryptor.decrypt(value) : null;
    }

    @Override
    public void put(String key, String value) {

        SharedPreferences.Editor editor = this.prefs().edit();
        editor.putString(key, this.encryptor.encrypt(value));
        // Commit writes to disk synchronously on the calling thread.
        editor.commit();
    }
}
