/*
 * Drives the SDK end to end under Robolectric as an app would. Each test first clears the SDK's
 * static singletons, starts a PointServer and stores its URL under "BDUrl", grants location
 * permissions and enables both providers. start calls PointEngine and then builds the service the
 * engine asked to start; fix feeds a location and drains the main looper; await polls until a
 * condition holds. The two listeners turn callbacks into strings in events, which the tests
 * search. tearDown waits for the SDK's AlertThread and ServerRequestThread instances to end before
 * destroying the service and stopping the server.
 */
package au.com.melmeren.point.net.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

import au.com.melmeren.application.model.Proximity;
import au.com.melmeren.location.Fence;
import au.com.melmeren.point.PointResultListener;
import au.com.melmeren.point.ScanListener;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import standin.PointServer;

/**
 * The SDK's jobs through PointEngine as an app calls it, against the stand-in server; the host's
 * part (starting the service the engine asks for, location fixes, connectivity) is played here.
 */
@RunWith(RobolectricTestRunner.class)
public class PointEngineTest {
    static final String PACKAGE = "au.com.dradatix.dash";
    /**
     * The key passed by start; badCredentialsReportAnAuthenticationErrorAndStop shows that any
     * other key gets an authentication error.
     */
    static final String KEY = "5f0c2a64-8d1e-4b7a-9c3e-2d6b8a1f4e90";
    static final String USER = "orders@dash.example";
    /**
     * The zone key that events and visits for the bar are matched against.
     */
    static final String BAR = "7d3e9b52-1c4a-4f86-a0b2-9e5d6c8f1a37";

    /**
     * Listener callbacks write here while await reads on the test thread, so the list must
     * tolerate concurrent reads and writes.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * A set, so a zone reported twice counts once if both reports are equal; see
     * stopStopsUpdatesAndTheServiceAndTheIdStaysAcrossRestarts.
     */
    final Set<ServiceInfo> zones = ConcurrentHashMap.newKeySet();
    final ScanListener scanListener = new ScanListener() {
        public void onStarted() { events.add("started"); }
        public void onError(BDError error) { events.add("error " + error.getClass().getSimpleName()); }
        public void onStopped() { events.add("stopped"); }
        public void onResults(List<ServiceInfo> results) {
            zones.addAll(results);
            for (ServiceInfo zone : results) events.add("zone " + zone.getName());
        }
    };
    final PointResultListener resultListener = new PointResultListener() {
        public void onSuccess(Fence fence, ServiceInfo zone, Location location, boolean checkOut) {
            // For example "in " + BAR + " Bar true", which the tests wait for.
            events.add("in " + zone.getKey() + " " + fence.getName() + " " + checkOut);
        }
        // A beacon check-in records two events, the beacon's id and then the zone.
        public void onSuccessAt(RuleConfig beacon, ServiceInfo zone, Location location, Proximity proximity, boolean checkOut) {
            events.add("beacon " + beacon.getId());
            events.add("in " + zone.getKey());
        }
        // The minutes end the string, so "out " + BAR + " 25" checks the visit's length as well.
        public void onFailure(Fence fence, ServiceInfo zone, int minutes) {
            events.add("out " + zone.getKey() + " " + minutes);
        }
        public void onFailureAt(RuleConfig beacon, ServiceInfo zone, int minutes) {
            events.add("beacon " + beacon.getId());
            events.add("out " + zone.getKey() + " " + minutes);
        }
    };

    Application app;
    PointServer server;
    LocationManager locationManager;
    ServiceController<BlueDotPointService> service;
    /**
     * Fixed when the test is built; every fix time is an offset from it, so server times can be
     * compared with clock + seconds * 1000.
     */
    long clock = System.currentTimeMillis();

    /** A new process: the SDK's singletons and the context it keeps start empty. */
    public static void newProcess() throws Exception {
        // Each listed class has its static "instance" and "appContext" set to null by reflection;
        // setAccessible is needed because the fields need not be public.
        for (Class<?> type : new Class<?>[] {PointEngine.class, PointServiceController.class, LocationEngine.class,
                LocationTracker.class, RuleEngine.class, CheckoutFenceTracker.class, CheckinStore.class,
                CheckinDataBuilder.class, AppPreferences.class, MotionSensorMonitor.class}) {
            for (String name : new String[] {"instance", "appContext"}) {
                try {
                    java.lang.reflect.Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    field.set(null, null);
                } catch (NoSuchFieldException e) {
                    // only PointEngine keeps a context
                }
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        // Must come first, so no stale singleton keeps the previous test's Application or state.
        newProcess();
        app = RuntimeEnvironment.getApplication();
        server = PointServer.start(0);
        // The SDK takes its server address from this preference;
        // rulesAnsweredAfterTheStopChangeNothing redirects requests by changing it.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putString("BDUrl", server.url()).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = app.getSystemService(LocationManager.class);
        // Both providers stay on because the engine moves between network and GPS updates.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void tearDown() {
        // the SDK's request and action threads end before the next test's process starts
        await(PointEngineTest::threadsDone);
        // Null when the test never started the service or has already destroyed it, so it is never
        // destroyed twice.
        if (service != null) service.destroy();
        server.stop();
    }

    public static boolean threadsDone() {
        // Scans every live thread in the JVM, not just the ones started by this test.
        return Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread instanceof AlertThread || thread instanceof ServerRequestThread);
    }

    /** Starts as an app does; the host then starts the service the engine asked for. */
    void start(String key) {
        // The listener is added before the start, so callbacks caused by the start reach it.
        PointEngine.getInstance(app).addAlertListener(resultListener);
        PointEngine.getInstance(app).startWithCredentials(PACKAGE, key, USER, scanListener);
        // Robolectric only records the intent passed to startService; the test builds the service
        // from it, creates it and delivers one start command.
        service = Robolectric.buildService(BlueDotPointService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
    }

    void startAndDownloadRules() {
        start(KEY);
        await(() -> BlueDotPointService.running);
        // The first fix, at 0 s with 100 m accuracy; the rules download and the "started" event
        // follow from it.
        fix(LocationManager.NETWORK_PROVIDER, -37.8150, 144.9631, 100, 0);
        await(() -> events.contains("started"));
    }

    /** A fix from the given provider, seconds after the test's start. */
    void fix(String provider, double latitude, double longitude, float accuracy, long seconds) {
        shadowOf(locationManager).simulateLocation(location(provider, latitude, longitude, accuracy, seconds));
        // Runs the work that the delivered location posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Location location(String provider, double latitude, double longitude, float accuracy, long seconds) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        // Wall time and elapsed time both move by the same offset; for example, seconds = 60 gives
        // time clock + 60000 and elapsed 60 000 000 000 ns.
        location.setTime(clock + seconds * 1000);
        location.setElapsedRealtimeNanos(seconds * 1000000000L);
        return location;
    }

    void await(BooleanSupplier condition) {
        // Up to 1000 rounds with a 20 ms sleep gives about 20 s before failing. The looper is
        // drained in every round, because SDK work posted there runs only when the test idles it.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The message carries the events and visit count, to show how far the flow got.
        fail("Timed out; events: " + events + " visits: " + server.visits().size());
    }

    @Test
    public void startAuthenticatesDownloadsRulesAndReportsTheZones() {
        startAndDownloadRules();
        assertTrue(events.toString(), events.contains("zone Dash Bar"));
        assertTrue(events.toString(), events.contains("zone Dash Rooftop"));
        assertTrue(PointEngine.getInstance(app).isRunning());
    }

    @Test
    public void badCredentialsReportAnAuthenticationErrorAndStop() {
        start("not-a-key");
        await(() -> events.contains("error BDAuthenticationError"));
        // Bad credentials make the engine stop the service it had asked to start.
        assertNotNull(shadowOf(app).getNextStoppedService());
        assertFalse(PointEngine.getInstance(app).isRunning());
    }

    /** The network fix gets the rules and moves the engine to GPS; the GPS fix is inside the bar's circle. */
    void checkInAtTheBar() {
        startAndDownloadRules();
        fix(LocationManager.NETWORK_PROVIDER, -37.8137, 144.9631, 30, 30);
        fix(LocationManager.GPS_PROVIDER, -37.8136, 144.9632, 10, 60);
        await(() -> events.contains("in " + BAR + " Bar true"));
    }

    @Test
    public void aFixInsideAFenceChecksInAndRunsTheRulesActions() {
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        // Every media source reports a 1000 ms length, so the player can prepare; the create
        // listener collects each player's shadow for the check at the end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        checkInAtTheBar();
        // each action runs on its own thread
        await(() -> server.visits().size() == 1 && threadsDone());
        PointServer.Visit visit = server.visits().get(0);
        assertEquals(BAR, visit.zoneId);
        assertEquals("Dash Bar", visit.zoneName);
        assertEquals(-37.8136, visit.latitude, 1e-9);
        // The check-in takes the time of the GPS fix, 60 s after clock.
        assertEquals(clock + 60000, visit.checkedIn);
        assertEquals("Welcome to Dash Bar", shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()
                .get(0).extras.getString(android.app.Notification.EXTRA_TITLE));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/menu", browser.getDataString());
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Text to speech speaks only after init succeeds, and Robolectric leaves that call to the
        // test.
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Welcome to Dash Bar", shadowOf(speech).getLastSpokenText());
        await(() -> players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(1000, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void aFixThatMovedIntoAFenceChecksIn() {
        startAndDownloadRules();
        fix(LocationManager.NETWORK_PROVIDER, -37.8137, 144.9631, 30, 30);
        // At 45 s the fix lies 260 m south of the bar, outside its fences.
        fix(LocationManager.GPS_PROVIDER, -37.8160, 144.9632, 10, 45);
        // 260 m further: the path from the last fix reaches the bar's fences
        fix(LocationManager.GPS_PROVIDER, -37.8136, 144.9632, 10, 60);
        await(() -> events.contains("in " + BAR + " Bar true"));
    }

    @Test
    public void aRuleWhoseTimeConditionExcludesNowDoesNotFire() {
        startAndDownloadRules();
        fix(LocationManager.NETWORK_PROVIDER, -37.8137, 144.9631, 30, 30);
        // inside the rooftop's fence, whose dates ended in 2020; then inside the bar's
        fix(LocationManager.GPS_PROVIDER, -37.8200, 144.9700, 10, 60);
        // 900 m from the nearest open fence the engine listens to the network only
        fix(LocationManager.NETWORK_PROVIDER, -37.8137, 144.9631, 30, 90);
        fix(LocationManager.GPS_PROVIDER, -37.8136, 144.9632, 10, 120);
        await(() -> events.contains("in " + BAR + " Bar true") && server.visits().size() == 1);
        assertEquals(BAR, server.visits().get(0).zoneId);
        // A single "in" event proves the rooftop's fence did not fire.
        assertEquals(1, events.stream().filter(e -> e.startsWith("in ")).count());
    }

    @Test
    public void leavingACheckOutFenceReportsTheVisitsMinutes() {
        checkInAtTheBar();
        // five good GPS fixes outside every fence, 25 minutes after the check-in
        for (int i = 0; i < 5; i++) fix(LocationManager.GPS_PROVIDER, -37.8120, 144.9631, 10, 1500 + i * 10);
        await(() -> events.contains("out " + BAR + " 25") && server.visits().size() == 1
                && server.visits().get(0).checkedOut != null);
        // The check-out takes the time of the fifth fix: 1500 + 4 * 10 = 1540 s after clock.
        assertEquals(clock + 1540000, (long) server.visits().get(0).checkedOut);
    }

    @Test
    public void aCheckInMadeOfflineIsSentWhenConnectivityReturns() {
        startAndDownloadRules();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be restored; a null active network makes the
        // device look offline.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fix(LocationManager.NETWORK_PROVIDER, -37.8137, 144.9631, 30, 30);
        fix(LocationManager.GPS_PROVIDER, -37.8136, 144.9632, 10, 60);
        // While offline, the check-in is queued in CheckinStore and nothing reaches the server.
        await(() -> CheckinStore.getInstance(app).loadCheckins().size() == 1);
        assertTrue(server.visits().isEmpty());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The broadcast tells the SDK that connectivity changed; the queued check-in is sent after
        // it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> server.visits().size() == 1);
        assertEquals(BAR, server.visits().get(0).zoneId);
        // The queue is emptied once the check-in has been sent.
        assertTrue(CheckinStore.getInstance(app).loadCheckins().isEmpty());
    }

    @Test
    public void aFailedRulesDownloadIsRetriedWhenConnectivityReturns() {
        start(KEY);
        await(() -> BlueDotPointService.running);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fix(LocationManager.NETWORK_PROVIDER, -37.8150, 144.9631, 100, 0);
        // With no network the rules download fails, and the later broadcast must retry it.
        await(() -> events.contains("error RuleDownloadError"));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> events.contains("started") && events.contains("zone Dash Bar"));
    }

    @Test
    public void stopStopsUpdatesAndTheServiceAndTheIdStaysAcrossRestarts() {
        startAndDownloadRules();
        // Read before the stop, to compare with the id after the restart.
        String id = PointEngine.getInstance(app).getUniqueId();
        PointEngine.getInstance(app).stop();
        assertNotNull(shadowOf(app).getNextStoppedService());
        // The host's part: the test destroys the stopped service, then clears the field so
        // tearDown does not destroy it again.
        service.destroy();
        service = null;
        assertFalse(PointEngine.getInstance(app).isRunning());
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        // Restarts in the same process, since newProcess is not called again, so the id must
        // survive the stop.
        startAndDownloadRules();
        assertEquals(id, PointEngine.getInstance(app).getUniqueId());
        // the zones reported again are the same zones
        await(() -> events.stream().filter("zone Dash Bar"::equals).count() == 2);
        // The counts match only if the second download's ServiceInfo objects equal the first's,
        // because zones is a set.
        assertEquals(events.stream().filter(e -> e.startsWith("zone ")).distinct().count(), zones.size());
    }

    @Test
    public void rulesAnsweredAfterTheStopChangeNothing() throws Exception {
        startAndDownloadRules();
        LocationTracker tracker = LocationTracker.getInstance(app);
        // A socket that accepts connections but never answers, so the rules request stays pending.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            app.getSharedPreferences(app.getPackageName(), 0).edit().putString("BDUrl", "http://127.0.0.1:" + silent.getLocalPort() + "/").commit();
            // 4.1 km on, past 80 % of the rules' area: the new rules are asked of a server that answers after the stop
            fix(LocationManager.NETWORK_PROVIDER, -37.8520, 144.9631, 30, 30);
            // Blocks until the SDK connects, so the stop lands while the request is in flight.
            Socket request = silent.accept();
            PointEngine.getInstance(app).stop();
            service.destroy();
            service = null;
            // Closing the connection ends the request only after the engine has stopped.
            request.close();
        }
        // The tracker's scheduler must finish its pending work before the checks below.
        assertTrue(tracker.scheduler.awaitTermination(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // The late answer must not re-register any location listener.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    void assertNoCheckIn() {
        // Waits for the SDK's threads first, so a late check-in cannot slip past the check.
        await(PointEngineTest::threadsDone);
        assertFalse(events.toString(), events.stream().anyMatch(event -> event.startsWith("in ")));
    }

    @Test
    public void coarseFixesAndSuppressedRulesDoNotCheckIn() {
        startAndDownloadRules();
        // a network fix reaches only low-accuracy fences; the bar's is high: GPS within 20 m
        fix(LocationManager.NETWORK_PROVIDER, -37.8136, 144.9632, 10, 30);
        // An accuracy of 25 m is coarser than the 20 m the bar's fence requires.
        fix(LocationManager.GPS_PROVIDER, -37.8136, 144.9632, 25, 60);
        assertNoCheckIn();
        fix(LocationManager.GPS_PROVIDER, -37.8136, 144.9632, 10, 90);
        await(() -> events.contains("in " + BAR + " Bar true"));
        // 11 m further inside: the rule is suppressed for a day after it fired
        fix(LocationManager.GPS_PROVIDER, -37.8137, 144.9632, 10, 120);
        // Waits for the threads so a second firing would already be in events.
        await(PointEngineTest::threadsDone);
        assertEquals(1, events.stream().filter(event -> event.startsWith("in ")).count());
    }
}
