package au.com.melmeren.point.net.engine;

import static au.com.melmeren.point.net.engine.PointEngineTest.BAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Looper;

import au.com.melmeren.point.beacon.BlueDotBLEService;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import standin.PointServer;

/**
 * The SDK's beacon and power jobs, set up as PointEngineTest sets up the engine (its helpers are
 * reused); the host binds the beacon service the engine asks for, and Bluetooth scan results and
 * sensor events come from Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconsAndPowerTest {
    /** The counter's beacon in the stand-in's zones: the bar's rule, seen near (tx power -59). */
    static final String COUNTER = "C4:7C:8D:6A:01:02";

    final PointEngineTest engine = new PointEngineTest();
    BlueDotBLEService ble;
    BluetoothAdapter adapter;
    SensorManager sensors;
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

    @Before
    public void setUp() throws Exception {
        engine.setUp();
        // a new process: no subscription yet
        new SubscriptionStateHolder().setState(SubscriptionState.SUBSCRIBED_TO_NONE);
        shadowOf(engine.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = engine.app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        sensors = engine.app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        // the host creates the beacon service when the engine binds it
        Intent intent = new Intent(engine.app, BlueDotBLEService.class);
        // Binding resolves to this instance, so the test can destroy the very service the engine
        // holds.
        ble = Robolectric.setupService(BlueDotBLEService.class);
        shadowOf(engine.app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(engine.app, BlueDotBLEService.class), ble.onBind(intent));
    }

    @After
    public void tearDown() {
        engine.tearDown();
    }

    boolean scanning() {
        // Scanning means at least one scan callback is registered.
        return !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty();
    }

    /** A discovery window and its cool-off; in it the counter's beacon is heard at rssi, if given. */
    void scanWindow(Integer rssi) {
        if (rssi != null) {
            for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
                // Every registered callback hears the counter's address at the given rssi, with no
                // scan record.
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                        new ScanResult(adapter.getRemoteDevice(COUNTER), null, rssi, 0));
            }
        }
        // 11 s of looper time cover the window and its cool-off; awaiting the engine's threads
        // lets results settle before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        engine.await(PointEngineTest::threadsDone);
    }

    /** 11 m from the counter the engine watches its beacon; heard far it does nothing, heard near it checks in. */
    void checkInAtTheCounter() {
        engine.startAndDownloadRules();
        // The arguments are provider, latitude, longitude, accuracy in metres, then seconds after
        // the engine's clock.
        engine.fix(LocationManager.NETWORK_PROVIDER, -37.8137, 144.9631, 30, 30);
        assertTrue(scanning());
        // At -80 the beacon counts as far, so no visit is made.
        scanWindow(-80);
        assertTrue(engine.server.visits().isEmpty());
        scanWindow(-50);
        engine.await(() -> engine.events.contains("in " + BAR) && engine.server.visits().size() == 1);
    }

    @Test
    public void theBeaconSeenAtTheRulesProximityChecksIn() {
        checkInAtTheCounter();
        PointServer.Visit visit = engine.server.visits().get(0);
        assertEquals(BAR, visit.zoneId);
        // the check-in is made where the beacon stands
        assertEquals(-37.8136, visit.latitude, 1e-9);
        assertEquals(144.9631, visit.longitude, 1e-9);
        assertTrue(engine.events.contains("beacon beacon-counter"));
    }

    @Test
    public void sixScanWindowsWithoutTheBeaconCheckOut() {
        checkInAtTheCounter();
        // still at the bar 25 minutes later; then five windows without the beacon, and a sixth
        engine.fix(LocationManager.GPS_PROVIDER, -37.8136, 144.9632, 10, 1500);
        // Five empty windows are not enough to leave.
        for (int i = 0; i < 5; i++) scanWindow(null);
        assertNull(engine.server.visits().get(0).checkedOut);
        scanWindow(null);
        engine.await(() -> engine.events.contains("out " + BAR + " 25") && engine.server.visits().get(0).checkedOut != null);
        // The check-out is stamped at the last fix: 1500 s after the clock, 1,500,000 ms.
        assertEquals(engine.clock + 1500000, (long) engine.server.visits().get(0).checkedOut);
        // the check-in and the check-out each name the beacon
        assertEquals(2, engine.events.stream().filter("beacon beacon-counter"::equals).count());
    }

    @Test
    public void inLocationSimulationTheBeaconSeenChecksIn() throws Exception {
        // Simulation mode and the simulator's address live in the app's own preferences.
        engine.app.getSharedPreferences(engine.app.getPackageName(), 0).edit().putBoolean("BDTestLocationSimulate", true)
                .putString("BDTestLocationServerIP", "127.0.0.1").commit();
        // The engine connects to port 6868 on loopback; accepting proves it did, and the test goes
        // on without the simulator.
        try (ServerSocket server = new ServerSocket(6868, 1, InetAddress.getLoopbackAddress())) {
            engine.start(PointEngineTest.KEY);
            engine.await(() -> BlueDotPointService.running);
            server.accept().close();
        }
        // the simulator's fixes, as its reader hands them on
        LocationEngine.getInstance(engine.app).onLocationChanged(engine.location(LocationManager.NETWORK_PROVIDER, -37.8150, 144.9631, 100, 0));
        engine.await(() -> engine.events.contains("started"));
        LocationEngine.getInstance(engine.app).onLocationChanged(engine.location(LocationManager.NETWORK_PROVIDER, -37.8137, 144.9631, 30, 30));
        assertTrue(scanning());
        scanWindow(-50);
        engine.await(() -> engine.server.visits().size() == 1);
    }

    @Test
    public void bluetoothOffAndOnInADiscoveryWindowStartsAWholeWindow() {
        engine.startAndDownloadRules();
        engine.fix(LocationManager.NETWORK_PROVIDER, -37.8137, 144.9631, 30, 30);
        // 600 ms plus 600 ms lands past the first window's end, so scanning then comes from the
        // window the restart began.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        bluetooth(false);
        bluetooth(true);
        // past the first window's end, within the new one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(scanning());
    }

    @Test
    public void theBeaconServiceDestroyedStopsScanning() {
        engine.startAndDownloadRules();
        engine.fix(LocationManager.NETWORK_PROVIDER, -37.8137, 144.9631, 30, 30);
        assertTrue(scanning());
        ble.onDestroy();
        assertFalse(scanning());
        // After destruction no later window restarts scanning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(scanning());
    }

    /** The intervals of the location updates asked for, by provider. */
    String subscription() {
        // The result reads like "network[1000] gps[30000]"; an empty bracket means no updates from
        // that provider.
        return LocationManager.NETWORK_PROVIDER + intervals(LocationManager.NETWORK_PROVIDER)
                + " " + LocationManager.GPS_PROVIDER + intervals(LocationManager.GPS_PROVIDER);
    }

    String intervals(String provider) {
        return shadowOf(engine.locationManager).getLocationRequests(provider).stream()
                .map(request -> String.valueOf(request.getIntervalMillis())).collect(Collectors.toList()).toString();
    }

    @Test
    public void theSubscriptionFollowsTheDistanceToTheNearestFence() {
        engine.startAndDownloadRules();
        // 900 m from the nearest open fence: the network only
        engine.fix(LocationManager.NETWORK_PROVIDER, -37.8200, 144.9700, 30, 30);
        assertEquals("network[1000] gps[]", subscription());
        // 380 m from the terrace: the network, and GPS at most every 30 s
        engine.fix(LocationManager.NETWORK_PROVIDER, -37.8181, 144.9631, 30, 60);
        assertEquals("network[1000] gps[30000]", subscription());
        // at the bar: GPS every second
        engine.fix(LocationManager.NETWORK_PROVIDER, -37.8137, 144.9631, 30, 90);
        assertEquals("network[] gps[1000]", subscription());
    }

    @Test
    public void theSubscriptionFollowsTheDistanceFromWhereNewRulesCame() {
        engine.startAndDownloadRules();
        engine.fix(LocationManager.NETWORK_PROVIDER, -37.8137, 144.9631, 30, 30);
        assertEquals("network[] gps[1000]", subscription());
        // 4.1 km on, past 80 % of the rules' area: new rules, the nearest fence 3.5 km away
        engine.fix(LocationManager.GPS_PROVIDER, -37.8520, 144.9631, 10, 300);
        LocationTracker tracker = LocationTracker.getInstance(engine.app);
        // Waiting for the scheduler to go idle lets the rules download finish before the next fix
        // is judged.
        engine.await(() -> subscription().equals("network[] gps[1000]") && tracker.scheduler.getActiveCount() == 0);
        engine.fix(LocationManager.GPS_PROVIDER, -37.8521, 144.9631, 10, 301);
        // This fix is measured against the new rules, whose nearest fence is 3.5 km off.
        assertEquals("network[1000] gps[]", subscription());
    }

    void sense(Sensor sensor, float... values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    @Test
    public void stillnessStopsUpdatesAndScanningAndMovementResumesThem() {
        engine.startAndDownloadRules();
        engine.fix(LocationManager.NETWORK_PROVIDER, -37.8137, 144.9631, 30, 30);
        assertTrue(scanning());
        // the engine's 30 s check, with no movement since the start
        new PeriodicCheckTask(LocationEngine.getInstance(engine.app)).run();
        assertTrue(shadowOf(engine.locationManager).getLocationUpdateListeners().isEmpty());
        assertFalse(scanning());
        // held upright, then moved
        sense(magnetometer, 0, -20, -40);
        sense(accelerometer, 0, 9.81f, 0);
        // A 9.81 reading is gravity alone, so updates stay stopped.
        assertTrue(shadowOf(engine.locationManager).getLocationUpdateListeners().isEmpty());
        // 13 exceeds gravity, which counts as movement and brings back GPS and scanning.
        sense(accelerometer, 0, 13, 0);
        assertEquals("network[] gps[1000]", subscription());
        assertTrue(scanning());
        // a check moments after the movement leaves them running
        new PeriodicCheckTask(LocationEngine.getInstance(engine.app)).run();
        assertTrue(scanning());
        // the check-in carries the attitude
        engine.fix(LocationManager.GPS_PROVIDER, -37.8136, 144.9632, 10, 60);
        engine.await(() -> engine.server.visits().size() == 1);
        // Holding the phone upright gives a pitch of about -90 degrees.
        assertEquals(-90, engine.server.visits().get(0).attitude.get("pitch").getAsDouble(), 0.5);
    }

    @Test
    public void withoutBluetoothLeTheErrorIsReportedAndFencesKeepWorking() {
        shadowOf(engine.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        engine.startAndDownloadRules();
        assertTrue(engine.events.contains("error BLENotAvailableError"));
        // Without BLE the beacon service is never bound.
        assertTrue(shadowOf(engine.app).getBoundServiceConnections().isEmpty());
        engine.fix(LocationManager.NETWORK_PROVIDER, -37.8137, 144.9631, 30, 30);
        engine.fix(LocationManager.GPS_PROVIDER, -37.8136, 144.9632, 10, 60);
        engine.await(() -> engine.events.contains("in " + BAR + " Bar true"));
    }

    void bluetooth(boolean on) {
        shadowOf(adapter).setEnabled(on);
        // Both the adapter's state and the broadcast change, so the engine hears about it and
        // finds the adapter agreeing.
        engine.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withBluetoothOffTheErrorIsReportedFencesKeepWorkingAndScanningWaitsForBluetooth() {
        bluetooth(false);
        engine.startAndDownloadRules();
        engine.fix(LocationManager.NETWORK_PROVIDER, -37.8137, 144.9631, 30, 30);
        engine.await(() -> engine.events.contains("error BluetoothNotEnabledError"));
        assertFalse(scanning());
        engine.fix(LocationManager.GPS_PROVIDER, -37.8136, 144.9632, 10, 60);
        engine.await(() -> engine.events.contains("in " + BAR + " Bar true"));
        bluetooth(true);
        // Turning Bluetooth back on starts scanning with no new fix.
        assertTrue(scanning());
    }
}
