/*
 * Drives the service lifecycle through one shared controller. checkRequirements confirms location
 * providers are on, starts authentication and records BLE support. A successful onAuthenticated
 * creates the rule and location engines and starts listening once: it registers for location
 * updates and connectivity changes and starts extra services named in preferences. Error callbacks
 * broadcast the error locally and stop the engine. stop tears everything down and drops the shared
 * instance, so a later getInstance starts fresh.
 */
package au.com.melmeren.point.net.engine;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import au.com.melmeren.application.model.action.notification.Notification;
import au.com.melmeren.point.BDAuthenticationError;
import au.com.melmeren.point.BLENotAvailableError;
import au.com.melmeren.point.LocationServiceNotEnabledError;
import au.com.melmeren.point.beacon.BeaconScanListener;
import au.com.melmeren.engine.rules.core.RuleDefinition;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class manages the life-cycle of the {@link BlueDotPointService}.
 *
 */
final class PointServiceController implements AuthCallback, EngineCallback {

    /**
     * ruleEngine and locationEngine stay null until onAuthenticated, so onEntry and onSubscriptionSelected before
     * that would throw.
     */
    private RuleEngine ruleEngine;
    private LocationEngine locationEngine;
    private static PointServiceController instance = null;
    private CopyOnWriteArrayList<BeaconScanListener> beaconListeners;
    private CopyOnWriteArrayList<LocationCallback> fenceListeners;
    private ConnectivityReceiver connectivityReceiver;
    private boolean bleAvailable = false;
    /**
     * True until startListening first runs; it keeps listeners and the receiver from being
     * registered twice.
     */
    private boolean started;

    private Context context;

    private PointServiceController(Context context) {
        this.context = context;
        this.started = true;
        fenceListeners = new CopyOnWriteArrayList<LocationCallback>();
        beaconListeners = new CopyOnWriteArrayList<BeaconScanListener>();
    }

    static PointServiceController getInstance(Context context) {
        if (instance == null) {
            instance = new PointServiceController(context);
        }

        return instance;
    }

    /**
     * Errors go out as local broadcasts with the error under "bluedot_error", so only receivers
     * inside this app get them.
     */
    private void sendErrorBroadcast(BDError error) {
        Intent intent = new Intent("bluedot_point_service_error");
        intent.putExtra("bluedot_error", error);

        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    private void shutdownServices() {
        PointEngine.getInstance(context).stop();
    }

    /**
     * Each stored check-in gets its own SubmitTask. The table is cleared once all tasks have been
     * started, without waiting for their results. Nothing is cleared when the store is empty.
     */
    final void sendPendingCheckins() {
        CheckinStore store = CheckinStore.getInstance(this.context);
        ArrayList<Notification> checkins = store.loadCheckins();

        if (checkins != null && checkins.size() > 0) {
            for (Notification checkin : checkins) {
                SubmitTask submitTask = new SubmitTask(this.context, checkin);
                submitTask.start();
            }

            store.clearCheckins();
        }
    }

    /**
     * Runs its body only on the first call after construction. locationEngine must already be set,
     * which onAuthenticated does just before calling this. A single update is requested right
     * away, before any subscription is chosen.
     */
    private void startListening() {
        if (started) {
            started = false;

            LocationTracker locationTracker = LocationTracker.getInstance(this.context);
            locationTracker.addListener(this);

            this.locationEngine.requestSingleUpdate();

            BlueDotPointService.running = true;

            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

            this.connectivityReceiver = new ConnectivityReceiver(this);
            this.context.registerReceiver(this.connectivityReceiver, filter);

            startBackgroundServices();
        }

    }

    /**
     * Each preference entry is a class name resolved by reflection; a name that cannot be found is
     * printed and skipped while the rest still start. No entry at all means nothing is started.
     */
    private void startBackgroundServices() {
        AppPreferences prefs = AppPreferences.getInstance(context);
        Set<String> externalServices = prefs.getServices();

        if (externalServices == null) {
            return;
        }

        for(String service : externalServices) {
            try {
                Class<?> klass = Class.forName(service);
                Intent intent = new Intent(context, klass);
                context.startService(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the same class names that startBackgroundServices started, with the same handling of
     * unknown names.
     */
    private void stopBackgroundServices() {
        AppPreferences prefs = AppPreferences.getInstance(this.context);
        Set<String> externalServices = prefs.getServices();

        if (externalServices == null) {
            return;
        }

        for(String service : externalServices) {
            try {
                Class<?> klass = Class.forName(service);
                Intent intent = new Intent(this.context, klass);
                this.context.stopService(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAuthenticated() {
        this.ruleEngine =  RuleEngine.getInstance(this.context);
        this.locationEngine =  LocationEngine.getInstance(this.context);

        startListening();
    }

    @Override
    public void onEntry(RuleDefinition rule) {
        // Beacon rule entries are forwarded only when checkRequirements found Bluetooth LE
        // support.
        if (bleAvailable) {
            this.locationEngine.dispatchBleEvent(rule);
        }
    }

    @Override
    public void onTransientError(BDAuthenticationError transientError) {
        sendErrorBroadcast(transientError);
        shutdownServices();
    }


    void addBeaconListener(BeaconScanListener beaconListener) {
        this.beaconListeners.add(beaconListener);
    }

    void addFenceListener(LocationCallback fenceListener) {
        this.fenceListeners.add(fenceListener);
    }

    /**
     * Re-requests updates for the selected subscription.
     */
    @Override
    public void onSubscriptionSelected(SubscriptionState subscriptionState) {
        switch(subscriptionState) {
            case SUBSCRIBED_TO_GPS:
                this.locationEngine.requestGpsUpdates();
                break;
            case SUBSCRIBED_TO_BALANCED_POWER:
                this.locationEngine.requestBalancedPowerUpdates();
                break;
            case SUBSCRIBED_TO_GPS_BALANCED_ACCURACY:
                this.locationEngine.requestBalancedUpdates();
                break;
            case SUBSCRIBED_TO_NONE:
                this.locationEngine.requestSingleUpdate();
                break;
            default:
                // do nothing
                break;
        }
    }

    /**
     * GPS is queried only when the network provider is on, so both must be enabled for
     * authentication to start. Missing BLE and disabled or unreadable Wi-Fi only broadcast errors
     * with the flag false, and authentication still goes ahead. Missing location providers
     * broadcast an error with the flag true and stop the engine.
     */
    void checkRequirements() {
        boolean network_enabled = false;
        boolean gps_enabled = false;

        LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);

        // Check if both location services are enabled
        network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        gps_enabled = network_enabled && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (network_enabled && gps_enabled) {
            // Authentication runs as its own task and reports back through this controller's
            // callbacks; the BLE and Wi-Fi checks below run without waiting for it.
            AuthenticationTask auth = new AuthenticationTask(context, this);
            auth.start();

            // Check if ble is available
            if (!this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                bleAvailable = false;
                sendErrorBroadcast(new BLENotAvailableError());
            } else {
                bleAvailable = true;
            }

            // Verify wifi status
            try {
                WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);

                if (!wifiManager.isWifiEnabled()) {
                    sendErrorBroadcast(new LocationServiceNotEnabledError("Wifi is disabled. It is recommended to enable WiFi in Settings to improve location accuracy.", false));
                }
            } catch(Exception e) {
                Log.e(BlueDotPointService.TAG, "Error while assessing WiFi state: " + e.getMessage());
                sendErrorBroadcast(new LocationServiceNotEnabledError("Unable to assess WiFi state. It is recommended to enable WiFi in Settings to improve location accuracy.", false));
            }
        } else {
            // Location providers are not enabled
            sendErrorBroadcast(new LocationServiceNotEnabledError("Location services must be enabled to provide full functionality. Please enable both GPS and network location.", true));
            shutdownServices();
        }
    }

    @Override
    public void onFatalError(BDAuthenticationError fatalError) {
        sendErrorBroadcast(fatalError);
        shutdownServices();

    }

    void removeBeaconListener(BeaconScanListener beaconListener) {
        this.beaconListeners.remove(beaconListener);
    }

    void removeFenceListener(LocationCallback fenceListener) {
        this.fenceListeners.remove(fenceListener);
    }

    /**
     * Tears down only what was set up: the receiver exists only if startListening ran, and the
     * engines only after onAuthenticated. Clearing instance lets the next getInstance build a new
     * controller with started reset to true.
     */
    void stop() {
        if(this.connectivityReceiver != null) {
            this.context.unregisterReceiver(this.connectivityReceiver);
        }

        if (this.locationEngine != null) {
            this.locationEngine.shutdown();
        }

        if (this.ruleEngine != null) {
            this.ruleEngine.shutdown();
        }

        LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("bluedot_point_service_stopped"));
        stopBackgroundServices();

        PointEngine.reset();
        instance = null;
    }

    CopyOnWriteArrayList<LocationCallback> getFenceListeners() {
        return fenceListeners;
    }

    boolean isBleAvailable() {
        return bleAvailable;
    }

    CopyOnWriteArrayList<BeaconScanListener> getBeaconListeners() {
        return beaconListeners;
    }
}
