/*
 * Starts a MerchantServer and stops it at once, so the host property points at a port where
 * nothing listens and the application's config request fails. The test checks that the splash
 * still finishes and opens MenuActivity while no config strings or limits are set.
 */
package au.com.dradatix.nab.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import au.com.dradatix.host.MainLooper;
import au.com.dradatix.nab.Application.AnalyticsApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.MerchantServer;

/** The application's config request fails (its server has stopped): startup still ends. */
@RunWith(RobolectricTestRunner.class)
public class StartWithoutConfigTest {
    @BeforeClass
    public static void stopTheServer() throws Exception {
        // Done in @BeforeClass so the host is set before the application's first config fetch.
        MerchantServer server = MerchantServer.start(0);
        server.stop();
        System.setProperty("dash.api.host", "http://127.0.0.1:" + server.port() + "/");
    }

    @AfterClass
    public static void clearHost() {
        System.clearProperty("dash.api.host");
    }

    @Test
    public void aFailedConfigRequestStillEndsStartup() {
        StartActivity splash = StartTest.launch().get();
        MainLooper.idleUntil(splash::isFinishing);
        assertEquals(MenuActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        AnalyticsApplication app = (AnalyticsApplication) splash.getApplication();
        // With no config answer, the strings stay null and maxItems stays 0.
        assertNull(app.getString("empty_menu_text"));
        assertEquals(0, app.getMaxItems());
    }
}
