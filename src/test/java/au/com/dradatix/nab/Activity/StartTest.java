/*
 * Launches StartActivity with a launcher intent under Robolectric and follows startup: the config
 * fetch, activation tracking, the hand-off to MenuActivity and then IntroductionActivity, the
 * introduction pages and the side drawer. One MerchantServer serves the whole class. It is started
 * before any test, so the application's first config fetch already sees the host property.
 * launch() is shared with StartWithoutConfigTest. The rooted-device test sets the build tags to
 * test-keys and checks that a refusal dialog appears and that no activity is started.
 */
package au.com.dradatix.nab.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import au.com.dradatix.dash.R;
import au.com.dradatix.host.AndroidKeyStoreProvider;
import au.com.dradatix.host.MainLooper;
import au.com.dradatix.nab.Application.AnalyticsApplication;

import com.facebook.appevents.AppEventsLogger;

import java.security.Security;
import java.time.Duration;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import standin.MerchantServer;

/** The start as the launcher starts it, on a phone that is not rooted (the tests' PATH has no su). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static MerchantServer server;

    /** Before the first test's application starts and fetches its config. */
    @BeforeClass
    public static void startServer() throws Exception {
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new AndroidKeyStoreProvider());
        server = MerchantServer.start(0);
        System.setProperty("dash.api.host", "http://127.0.0.1:" + server.port() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("dash.api.host");
    }

    static ActivityController<StartActivity> launch() {
        // A main intent in the launcher category, matching what the launcher sends.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(StartActivity.class, intent).setup();
    }

    @Test
    public void launchGoesThroughTheIntroductionToTheMenu() {
        AnalyticsApplication app = (AnalyticsApplication) RuntimeEnvironment.getApplication();
        // AppEventsLogger.events is static and can already hold events, so the test compares
        // counts instead of absolute values.
        int activations = Collections.frequency(AppEventsLogger.events, "fb_mobile_activate_app");
        StartActivity splash = launch().get();
        // The splash finishes once startup has ended, and idleUntil runs the looper until that
        // happens.
        MainLooper.idleUntil(splash::isFinishing);
        assertEquals(activations + 1, Collections.frequency(AppEventsLogger.events, "fb_mobile_activate_app"));
        // The config answer ended startup: its strings and limits are the application's, and the
        // splash opened the menu.
        assertEquals("The menu is not available right now.", app.getString("empty_menu_text"));
        // These are the limits that MenuActivityTest relies on: 6 items in all and 2 tagged
        // alcohol.
        assertEquals(6, app.getMaxItems());
        assertEquals(2, (int) app.getTagLimits().get("alcohol"));
        assertEquals("orders@dash.example", app.getBluedotValue("username"));
        assertEquals(MenuActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // After 2 more seconds of looper time the splash also starts the introduction, which is
        // read as the next started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent toIntroduction = shadowOf(splash).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), toIntroduction.getComponent().getClassName());

        // Next, Next, Back one page, Next: the last page's button is "OK, got it" and opens the menu.
        IntroductionActivity introduction = Robolectric.buildActivity(IntroductionActivity.class, toIntroduction).setup().get();
        TextView next = introduction.findViewById(R.id.next);
        assertEquals("Next", next.getText().toString());
        // Two Nexts reach the last page. Back returns one page, so two more Nexts reach the last
        // page again and press its button, which starts the menu and finishes the introduction.
        next.performClick();
        next.performClick();
        assertEquals("OK, got it", next.getText().toString());
        introduction.onBackPressed();
        assertEquals("Next", next.getText().toString());
        next.performClick();
        next.performClick();
        Intent toMenu = shadowOf(introduction).getNextStartedActivity();
        assertTrue(introduction.isFinishing());

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, toMenu).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView drawer = menu.findViewById(R.id.left_lv);
        // The drawer adapter has four rows, checked in order below.
        assertEquals(4, drawer.getAdapter().getCount());
        String[] rows = {"Drinks Menu", "Profile", "Help", "Order History"};
        for (int i = 0; i < 4; i++) {
            TextView row = (TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.item_textview);
            assertEquals(rows[i], row.getText().toString());
        }
        // The side menu button opens the drawer at the start edge, and clicking row 2 shows Help
        // and sets the title.
        menu.findViewById(R.id.side_menu).performClick();
        assertTrue(menu.drawerLayout.isDrawerOpen(Gravity.START));
        shadowOf(drawer).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = menu.findViewById(R.id.title).findViewById(R.id.text);
        assertEquals("Help", title.getText().toString());
        assertFalse(menu.getSupportFragmentManager().findFragmentByTag("Help").isHidden());
        // Back from Help returns to the Drinks Menu: the title goes back to the menu string, and
        // its fragment is shown in both the support and the framework fragment managers.
        menu.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(menu.getString(R.string.menu), title.getText().toString());
        assertFalse(menu.getSupportFragmentManager().findFragmentByTag("Drinks Menu").isHidden());
        assertEquals(View.VISIBLE, menu.getFragmentManager().findFragmentByTag("Drinks Menu").getView().getVisibility());

        // Activation is tracked on the first launch only.
        launch();
        assertEquals(activations + 1, Collections.frequency(AppEventsLogger.events, "fb_mobile_activate_app"));
    }

    @Test
    public void aRootedPhoneIsRefused() {
        // The test-keys build tags are enough to make the start refuse the device. Robolectric
        // resets ShadowBuild after each test.
        ShadowBuild.setTags("test-keys");
        StartActivity splash = launch().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("For security, NAB Dash cannot run on a rooted device.", shadowOf(dialog).getTitle());
        // Waits for the config and then 3 more seconds, longer than the 2 seconds after which a
        // normal start opens the introduction, before checking that nothing was started.
        MainLooper.idleUntil(() -> ((AnalyticsApplication) splash.getApplication()).getMaxItems() != 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
