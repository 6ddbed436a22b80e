/*
 * Drives MenuActivity's order presenter under Robolectric to see what createOrder does when a
 * device setting or permission is missing. With no location provider allowed, the order leads to a
 * PermissionDialogFragment tagged setting_alert, whose button opens the location settings; this is
 * tested with and without recreating the activity. With a permission missing, createOrder starts
 * PermissionRequestActivity for a result. The test answers that screen once with denials and once
 * with grants, and checks against a local MerchantServer that only the granted round places an
 * order. Bluetooth is enabled before each test, and the key store provider is added once as the
 * class loads.
 */
package au.com.dradatix.nab.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import au.com.dradatix.dash.R;
import au.com.dradatix.host.MainLooper;
import au.com.dradatix.nab.Activity.MenuActivity;
import au.com.dradatix.nab.ApiObject.Item;
import au.com.dradatix.nab.ApiObject.OrderList;
import au.com.dradatix.nab.ApiObject.Product;
import au.com.dradatix.nab.api.MerchantApi;
import au.com.dradatix.nab.fragment.PermissionDialogFragment;
import au.com.dradatix.nab.service2.FileOrderStore;
import au.com.dradatix.nab.service2.ZoneMonitorTest;

import com.zendezo.bluedottriggers.PermissionRequestActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.MerchantServer;

/** The device's settings and permissions, checked before an order is placed. */
@RunWith(RobolectricTestRunner.class)
public class SettingsCheckerTest {
    static {
        // Added in a static block, so it is registered once for the class before any test runs.
        java.security.Security.addProvider(new au.com.dradatix.host.AndroidKeyStoreProvider());
    }

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * A mutable list holding one item, a single product priced at 450, which every createOrder
     * call here submits.
     */
    final List<Item> items = new ArrayList<>(Arrays.asList(new Item(1, new Product("1", "Flat White", "", "", 450, ""))));

    @Before
    public void bluetoothOn() {
        // Each test starts with the default adapter enabled, leaving location and permissions as
        // the settings under test.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The device reports no location provider allowed; the dialog shown before ordering leads to its setting. */
    void locationDialogLeadsToTheSettings(boolean recreated) {
        // An empty LOCATION_PROVIDERS_ALLOWED value reports that no location provider is allowed.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "");
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        controller.get().getOrderPresenter().createOrder(items);
        // Idling the main looper lets the posted work that shows the dialog run before the
        // fragment manager is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // When recreated is true, the lookup uses the new activity instance, so the dialog must
        // come back under the same tag after recreation.
        MenuActivity menu = recreated ? controller.recreate().get() : controller.get();
        PermissionDialogFragment dialog = (PermissionDialogFragment) menu.getSupportFragmentManager().findFragmentByTag("setting_alert");
        assertEquals(menu.getString(R.string.open_location), ((TextView) dialog.getDialog().findViewById(R.id.desc)).getText().toString());
        dialog.getDialog().findViewById(R.id.btn_go_to_settings).performClick();
        // Clicking the settings button must start an activity with the location-source settings
        // action.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(menu).getNextStartedActivity().getAction());
    }

    @Test
    public void aDeviceWithLocationOffSeesTheLocationDialogBeforeOrdering() {
        locationDialogLeadsToTheSettings(false);
    }

    @Test
    public void theLocationDialogStillLeadsToTheSettingsOnceTheScreenIsRecreated() {
        locationDialogLeadsToTheSettings(true);
    }

    @Test
    public void aMissingPermissionLeadsToThePermissionScreenThenTheOrderIsResubmittedOnceGranted() throws Exception {
        // Port 0 lets the system pick a free port. The dash.api.host property points the app's API
        // at that port and is cleared in finally.
        MerchantServer merchant = MerchantServer.start(0);
        System.setProperty("dash.api.host", "http://127.0.0.1:" + merchant.port() + "/");
        try {
            // Signs a customer in on the same server and saves the access token in the app's
            // encrypted store, so the menu acts for that customer.
            MerchantApi customer = ZoneMonitorTest.signedInCustomer(merchant, app);
            MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
            menu.getOrderPresenter().createOrder(items);
            ShadowActivity.IntentForResult asked = shadowOf(menu).getNextStartedActivityForResult();
            assertEquals(PermissionRequestActivity.class.getName(), asked.intent.getComponent().getClassName());
            // The server holds no order yet, because the order is waiting on the permission
            // screen.
            assertTrue(customer.getOrders().execute().body().isEmpty());

            PermissionRequestActivity screen = Robolectric.buildActivity(PermissionRequestActivity.class, asked.intent).create().get();
            // The permissions the screen asked the system for. The answers array below matches
            // them one for one.
            String[] permissions = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
            int[] answers = new int[permissions.length];
            Arrays.fill(answers, PackageManager.PERMISSION_DENIED);
            // Every permission is denied. The screen must finish, and its result code is handed
            // back to the menu with no data.
            screen.onRequestPermissionsResult(asked.requestCode, permissions, answers);
            assertTrue(screen.isFinishing());
            shadowOf(menu).receiveResult(asked.intent, shadowOf(screen).getResultCode(), null);
            // denied: nothing is resubmitted, so the permission screen is not asked for again
            shadowOf(Looper.getMainLooper()).idle();
            // Consuming this request leaves only what the menu itself starts after the denial for
            // the assertNull check.
            shadowOf(menu).getNextStartedActivityForResult(); // the denied screen's own request to the system
            assertNull(shadowOf(menu).getNextStartedActivityForResult());
            assertTrue(customer.getOrders().execute().body().isEmpty());

            // The granted round uses a fresh screen built from the same intent. The permissions
            // are also granted on the application, so a later check finds them, and not only in
            // the answers array.
            screen = Robolectric.buildActivity(PermissionRequestActivity.class, asked.intent).create().get();
            shadowOf(app).grantPermissions(permissions);
            Arrays.fill(answers, PackageManager.PERMISSION_GRANTED);
            screen.onRequestPermissionsResult(asked.requestCode, permissions, answers);
            shadowOf(menu).receiveResult(asked.intent, shadowOf(screen).getResultCode(), null);

            // Waits until the resubmitted order reaches the pending queue, then compares its id
            // with the first order the server lists.
            MainLooper.idleUntil(() -> !new FileOrderStore(app, false).getOrders().isEmpty());
            OrderList order = customer.getOrders().execute().body().get(0);
            assertEquals("waiting_for_activation", order.getStage());
            assertEquals(order.getId(), new FileOrderStore(app, false).getOrders().iterator().next().getId());
        } finally {
            // Runs even when an assertion fails, so the server and the property do not carry over
            // to later tests.
            merchant.stop();
            System.clearProperty("dash.api.host");
        }
    }
}
