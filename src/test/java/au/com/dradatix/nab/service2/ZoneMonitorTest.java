/*
 * Runs a queued order from creation to submission at a zone check-in. A customer is signed in on a
 * local MerchantServer, an order is created and queued in FileOrderStore(app, false), and zone
 * monitoring starts. The point SDK's BlueDotPointService is then driven by simulated location
 * fixes, with zones served by a local PointServer. setUp points the app at both servers, through
 * the dash.api.host property and the BDUrl preference. It also grants location, enables both
 * providers and waits for the fetched config to yield a key value. tearDown waits for the engine's
 * threads before destroying the service and stopping the servers. signedInCustomer is public and
 * static and is also called from SettingsCheckerTest.
 */
package au.com.dradatix.nab.service2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import au.com.dradatix.dash.R;
import au.com.dradatix.host.AndroidKeyStoreProvider;
import au.com.dradatix.host.MainLooper;
import au.com.dradatix.nab.ApiObject.Item;
import au.com.dradatix.nab.ApiObject.NewOrder;
import au.com.dradatix.nab.ApiObject.Nonce;
import au.com.dradatix.nab.ApiObject.OrderList;
import au.com.dradatix.nab.ApiObject.PhoneNumber;
import au.com.dradatix.nab.ApiObject.Product;
import au.com.dradatix.nab.ApiObject.ReceivedAuthToken;
import au.com.dradatix.nab.ApiObject.RequestAuthToken;
import au.com.dradatix.nab.ApiObject.UserToken;
import au.com.dradatix.nab.Application.AnalyticsApplication;
import au.com.dradatix.nab.api.ApiFactory;
import au.com.dradatix.nab.api.MerchantApi;
import au.com.dradatix.nab.utils.EncryptedStores;
import au.com.melmeren.point.ScanListener;
import au.com.melmeren.point.net.engine.BDError;
import au.com.melmeren.point.net.engine.BlueDotPointService;
import au.com.melmeren.point.net.engine.PointEngine;
import au.com.melmeren.point.net.engine.PointEngineTest;
import au.com.melmeren.point.net.engine.ServiceInfo;

import com.facebook.appevents.AppEventsLogger;

import java.security.Security;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.MerchantServer;
import standin.PointServer;

/** Pending orders submitted when the SDK checks the customer in at a zone. */
@RunWith(RobolectricTestRunner.class)
public class ZoneMonitorTest {
    final AnalyticsApplication app = (AnalyticsApplication) RuntimeEnvironment.getApplication();
    /**
     * Fix times are offsets in seconds from this start time, so every fix has a wall-clock time
     * and an elapsed-realtime that agree.
     */
    final long clock = System.currentTimeMillis();
    MerchantServer merchant;
    PointServer points;
    ServiceController<BlueDotPointService> service;
    /**
     * Set by the scan listener's onStarted and polled by placeOrder until the scan has begun.
     */
    boolean started;

    @Before
    public void setUp() throws Exception {
        // Added only when absent, because setUp runs before every test in the same JVM.
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new AndroidKeyStoreProvider());
        PointEngineTest.newProcess();
        app.getSystemService(NotificationManager.class).cancelAll();
        // Clears logged events, so the purchase check sees only this test's events.
        AppEventsLogger.events.clear();
        merchant = MerchantServer.start(0);
        System.setProperty("dash.api.host", "http://127.0.0.1:" + merchant.port() + "/");
        points = PointServer.start(0);
        // The point server's URL is written to the package-named preferences with commit, which
        // writes synchronously, so it is in place before the service starts.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putString("BDUrl", points.url()).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The config is fetched asynchronously. Waiting for the key value means it has arrived
        // before any order is placed.
        app.fetchConfig();
        MainLooper.idleUntil(() -> app.getBluedotValue("key") != null);
    }

    @After
    public void tearDown() {
        // Lets the engine's threads finish before the service and the servers they use are shut
        // down.
        MainLooper.idleUntil(PointEngineTest::threadsDone);
        service.destroy();
        merchant.stop();
        points.stop();
        System.clearProperty("dash.api.host");
    }

    /** A customer signed up by SMS with a card, whose token the app keeps as it does at sign-in. */
    public static MerchantApi signedInCustomer(MerchantServer merchant, Context context) throws Exception {
        MerchantApi api = ApiFactory.createWithToken(null);
        // The server returns a request code for the number. The token request pairs that code with
        // the code the server recorded as sent to the same number.
        String code = api.requestSmsCode(new PhoneNumber("0412345678")).execute().body().getCode();
        String smsToken = api.requestSmsToken(new RequestAuthToken(code, merchant.lastCodeFor("0412345678")))
                .execute().body().getSmsToken();
        ReceivedAuthToken auth = api.createCustomer(new UserToken(smsToken, "Ada", "Lovelace", "ada@example.com"))
                .execute().body();
        // The token is the token type and the access token joined by a space. It is saved under
        // access_token and used to build the authenticated api that is returned.
        String token = auth.getTokenType() + " " + auth.getAccessToken();
        EncryptedStores.create(context).put("access_token", token);
        api = ApiFactory.createWithToken(token);
        Nonce nonce = new Nonce();
        nonce.setNonce("Visa-1111");
        // Adds a card from the nonce; the response is not checked.
        api.addCard(nonce).execute();
        return api;
    }

    /** A signed-in customer's order, queued and monitored as the app does once the order is created. */
    OrderList placeOrder(double latitude, double longitude) throws Exception {
        MerchantApi api = signedInCustomer(merchant, app);
        // The price sent is 0, and the order's total is taken from the server's reply.
        Product flatWhite = new Product("1", "Flat White", "", "", 0, "");
        OrderList order = api.createOrder(new NewOrder(null, Arrays.asList(new Item(2, flatWhite)))).execute().body();
        // Queued with retry count 0, matching the OrderRecord layout used in the other queue
        // tests.
        new FileOrderStore(app, false).addOrder(new OrderRecord(order.getId(), order.getReferenceId(), 2, 0, order.getTotal()));
        app.getComponent().zoneMonitor().startMonitoring();
        // the host starts the service the SDK asked for; a first fix downloads the zones
        service = Robolectric.buildService(BlueDotPointService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        // The listener is added only once the engine runs, so its onStarted comes from the scan
        // that the first fix starts.
        MainLooper.idleUntil(() -> PointEngine.getInstance(app).isRunning());
        PointEngine.getInstance(app).addListener(new ScanListener() {
            public void onStarted() { started = true; }
            public void onError(BDError error) { }
            public void onStopped() { }
            public void onResults(List<ServiceInfo> zones) { }
        });
        // The first fix is at offset 0 with 100 m accuracy. placeOrder returns only after
        // onStarted has fired.
        fix(LocationManager.NETWORK_PROVIDER, latitude, longitude, 100, 0);
        MainLooper.idleUntil(() -> started);
        return order;
    }

    /**
     * Both times are derived from seconds: 30 gives clock plus 30000 ms and an elapsed time of
     * 30000000000 ns. Idling afterwards delivers the fix to its listeners on the main looper.
     */
    void fix(String provider, double latitude, double longitude, float accuracy, long seconds) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(clock + seconds * 1000);
        location.setElapsedRealtimeNanos(seconds * 1000000000L);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each notification as "title: text", the form that the contains checks compare against.
     */
    List<String> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .map(n -> n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getString(Notification.EXTRA_TEXT))
                .collect(Collectors.toList());
    }

    List<String> broadcasts() {
        return shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction).collect(Collectors.toList());
    }

    /**
     * Reads the order's current stage from the server with the stored token. The final get()
     * throws if the order is not listed.
     */
    String stage(OrderList order) throws Exception {
        return ApiFactory.createWithToken(EncryptedStores.create(app).get("access_token")).getOrders().execute().body()
                .stream().filter(o -> o.getId().equals(order.getId())).findFirst().get().getStage();
    }

    @Test
    public void aFixAtTheVenueSubmitsThePendingOrder() throws Exception {
        // The order is placed near the bar. Later fixes come closer and more accurate: network at
        // 30 s with 30 m, then GPS at 60 s with 10 m.
        OrderList order = placeOrder(-37.8150, 144.9631);
        fix(LocationManager.NETWORK_PROVIDER, -37.8137, 144.9631, 30, 30);
        fix(LocationManager.GPS_PROVIDER, -37.8136, 144.9632, 10, 60);
        // the queue is saved last, once nothing is left to submit and monitoring has stopped
        MainLooper.idleUntil(() -> new FileOrderStore(app, false).getOrders().isEmpty());
        // The ready notification names the order's reference and the venue to go to.
        assertTrue(notifications().contains("Order " + order.getReferenceId() + " ready: Go to: Dash Bar"));
        // The server now shows the submitted order as collecting.
        assertEquals("collecting", stage(order));
        assertTrue(AppEventsLogger.events.contains("purchase 9.0 AUD"));
        // Monitoring ends with a stopMonitoring broadcast and a stop of the SDK's service.
        assertTrue(broadcasts().contains("au.com.dradatix.nab.stopMonitoring"));
        assertEquals(BlueDotPointService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void anOrderSubmittedAtAnotherVenueIsRefusedAndDiscarded() throws Exception {
        // the other venue, 8 km from the bar
        OrderList order = placeOrder(-37.8814, 144.9900);
        fix(LocationManager.NETWORK_PROVIDER, -37.8801, 144.9900, 30, 30);
        fix(LocationManager.GPS_PROVIDER, -37.8800, 144.9901, 10, 60);
        // The refused order lands in the discarded store, so the wait is for that store to fill
        // rather than for the pending one to empty.
        MainLooper.idleUntil(() -> !new FileOrderStore(app, true).getOrders().isEmpty());
        assertEquals(order.getId(), new FileOrderStore(app, true).getOrders().iterator().next().getId());
        assertTrue(notifications().contains("Information: " + app.getString(R.string.sorry)));
        assertTrue(broadcasts().contains("au.com.dradatix.nab.failed"));
        // The server still shows the order as waiting_for_activation, and the pending queue is
        // left empty.
        assertEquals("waiting_for_activation", stage(order));
        assertTrue(new FileOrderStore(app, false).getOrders().isEmpty());
    }
}
