/*
 * Checks that a store from EncryptedStores keeps a value in shared preferences without its plain
 * text, that a second store made on the same context reads it back, and that putting null clears
 * it for later stores.
 */
package au.com.dradatix.nab.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import au.com.dradatix.host.AndroidKeyStoreProvider;

import java.security.Security;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncryptedStoresTest {

    @Before
    public void registerDeviceKeyStore() {
        // Registered before every test, so the provider is in the Security list by the time
        // EncryptedStores.create runs.
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    @Test
    public void keepsValuesEncryptedAndReadsThemBackThroughANewStore() {
        Context context = RuntimeEnvironment.getApplication();
        EncryptedStores.create(context).put("access_token", "Bearer token-4711");

        // Reads the preference file directly, past the store, so the test sees the saved form
        // rather than the decrypted one.
        String saved = context.getSharedPreferences("au.com.dradatix.nab.TOK_nab_api", Context.MODE_PRIVATE)
                .getString("access_token", null);
        assertNotNull(saved);
        assertFalse(saved.contains("token-4711"));

        SecureStore reopened = EncryptedStores.create(context);
        assertEquals("Bearer token-4711", reopened.get("access_token"));

        reopened.put("access_token", null);
        // A third, new store confirms the clear reached the file.
        assertNull(EncryptedStores.create(context).get("access_token"));
    }
}
