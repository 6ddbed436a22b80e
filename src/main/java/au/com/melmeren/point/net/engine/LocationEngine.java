package au.com.melmeren.point.net.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import au.com.melmeren.point.beacon.BeaconScanListener;
import au.com.melmeren.point.beacon.BlueDotBLEService;
import au.com.melmeren.trigger.Evaluable;
import au.com.melmeren.engine.rules.core.RuleDefinition;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton that owns location subscriptions, motion detection, the periodic check
 * and the BLE service binding.
 */
final class LocationEngine implements LocationListener,
		BeaconScanListener, MovementListener {

	private final static String TAG = LocationEngine.class.getSimpleName();
    private static LocationEngine instance;
    private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(7);
    private MotionSensorMonitor motionDetector;
    private LocationManager locationManager;
    // simulated location source, used instead of the location manager in test mode
    private au.com.melmeren.point.net.engine.location.LocationEngine locationFallback;
    // latest fix handed to the listeners; stands in for the passive provider in simulated mode
    private volatile Location lastFix;
    BlueDotBLEService bleService;
    private boolean registered;
    private boolean subscribed;
    private RunnableScheduledFuture<?> periodicTask;
    private RunnableScheduledFuture<?> delayedTask;
    private SubscriptionStateHolder subscriptionState;
    private ServiceConnection bleConnection;
    Context context;

    long lastFixTime = -1;
    private boolean active = false;
    private BroadcastReceiver broadcastReceiver;
    private EnableCallback callback;

    private LocationEngine(Context context) {
        broadcastReceiver = new BatteryLevelReceiver(this);
        bleConnection = new BeaconServiceConnection(this);
        this.context = context;
        this.context.registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Exactly one of locationManager and locationFallback is set, chosen once at construction
        // by the test-simulation preference; every request method checks both for that reason.
        if (!AppPreferences.getInstance(this.context).isTestLocationSimulate()) {
            // use default service to pick fixes
            locationManager = (LocationManager) this.context
                    .getSystemService(Context.LOCATION_SERVICE);
        } else {
            // use the simulated location source
            locationFallback = new au.com.melmeren.point.net.engine.location.LocationEngine(this.context, this);
            locationFallback.setServerHost(
                AppPreferences.getInstance(this.context).getTestServerIp());
        }
        subscriptionState = new SubscriptionStateHolder();
        subscriptionState.setState(SubscriptionState.SUBSCRIBED_TO_NONE);
        motionDetector = MotionSensorMonitor
                .getInstance(this.context);
        // bind the scan service for beacon detection
       if (PointServiceController.getInstance(context).isBleAvailable()) {
            this.context.bindService(new Intent(this.context,
                    BlueDotBLEService.class), bleConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Not synchronized, so two threads calling this at the same time could each construct an
     * engine; shutdown clears the instance so the next call builds a fresh one.
     */
    protected static LocationEngine getInstance(Context context) {

        if (instance == null) {
            instance = new LocationEngine(context);
        }
        return instance;
    }

    /**
     * Cancelling alone leaves the future queued in the executor; remove drops it. The field itself
     * is never cleared.
     */
    private void cancelDelayedTask() {
        if(null != delayedTask){
            delayedTask.cancel(true);
            scheduler.remove(delayedTask);
        }
    }

    /**
     * Register a motion listener with the service if motion detection is
     * enabled and no listener is registered yet.
     */
    final void registerMotionListener() {
        // Skips when a listener is already registered, so repeated subscription requests do not
        // start the detector twice.
        if (motionDetector.isEnabled() && !registered && motionDetector != null) {
            motionDetector.start(this);
            registered = true;
        }
    }

    /**
     * Schedule the periodic check task, replacing any previously scheduled one.
     */
    private void schedulePeriodicTask() {
        // run the check every 30 seconds
        if (this.periodicTask == null) {
            this.periodicTask = (RunnableScheduledFuture<?>) scheduler.scheduleAtFixedRate(
                    new PeriodicCheckTask(this), 30 * 1000, 30 * 1000, TimeUnit.MILLISECONDS);
        } else {
            this.periodicTask.cancel(true);
            scheduler.remove(this.periodicTask);
            this.periodicTask = (RunnableScheduledFuture<?>) scheduler.scheduleAtFixedRate(
                    new PeriodicCheckTask(this), 30 * 1000, 30 * 1000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Remove the motion listener and stop monitoring the motion sensor.
     */
    private void unregisterMotionListener() {
        if (motionDetector != null)
            motionDetector.stop();
        registered = false;
    }

    /**
     * Cancel the periodic check task.
     */
    private void cancelPeriodicTask() {
        if (periodicTask != null) {
            periodicTask.cancel(true);
            scheduler.remove(this.periodicTask);
        }
    }

    /**
     * Stops everything, stops and unbinds BLE, shuts the scheduler down, then drops the singleton
     * so later getInstance calls reinitialise from current preferences.
     */
    protected void shutdown() {
        stopAll();
        scheduler.shutdown();
        context.unregisterReceiver(broadcastReceiver);
        //close the BLE Scanner if it was open
        if (PointServiceController.getInstance(context).isBleAvailable()) {
            stopBle();
            context.unbindService(bleConnection);
        }

        LocationEngine.instance = null;
    }

    /**
     * Pass the given rule to the BLE service and notify the enable callback.
     *
     * @param rule the rule to add to the BLE service
     */
    void dispatchBleEvent(RuleDefinition rule) {
        if (bleService != null) {
            bleService.addBeacon(rule);
            if (callback != null)
                callback.onEnabled();
        }
    }


    /**
     * Process a list of beacons that were returned by a scan operation.
     *
     * @param beacons a list of beacons returned from a scan
     */
    @Override
    public void onBeaconsFound(Collection<Evaluable> beacons,
                               Location loc) {
        // notify
        CopyOnWriteArrayList<BeaconScanListener> listeners = PointServiceController
                .getInstance(context).getBeaconListeners();

        // A missing location is filled from the passive provider's last fix, or in simulated
        // mode from the last simulated fix.
        if (loc == null) {
            loc = locationManager != null ? locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER) : lastFix;
        }

        for (BeaconScanListener callback : listeners) {
            callback.onBeaconsFound(beacons, loc);
        }
    }

    /**
     * Stop all subscriptions, location and motion detection.
     */
    void stopAll() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }

        if (locationFallback != null) {
            locationFallback.stopLocationUpdates();
        }

        this.subscribed = false;

        unregisterMotionListener();
        cancelPeriodicTask();
        cancelDelayedTask();
    }

    @Override
    public void onBeaconsLost(Collection<Evaluable> beacons, Location loc) {
        // notify
        CopyOnWriteArrayList<BeaconScanListener> listeners = PointServiceController
                .getInstance(context).getBeaconListeners();

        if (loc == null) {
            loc = locationManager != null ? locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER) : lastFix;
        }

        for (BeaconScanListener callback : listeners) {
            callback.onBeaconsLost(beacons, loc);
        }
    }

    /**
     * Request GPS only subscription.
     */
    void requestGpsUpdates() {

        // A request for the mode already in effect does nothing; otherwise the old subscription is
        // torn down first so providers do not accumulate.
        if (!this.subscriptionState.hasState(SubscriptionState.SUBSCRIBED_TO_GPS))
        {
            stopAll();

            if (locationManager != null) {
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                //set the interval timer
                locationManager.requestLocationUpdates(1000, 0, criteria, this, context.getMainLooper());
            } else if (locationFallback != null) {
                locationFallback.startLocationUpdates(LocationManager.GPS_PROVIDER);
            }

            this.subscriptionState.setState(SubscriptionState.SUBSCRIBED_TO_GPS);
            this.subscribed = true;

            schedulePeriodicTask();
            registerMotionListener();
        }

    }

    /**
     * Request balanced accuracy subscription.
     */
    void requestBalancedUpdates() {

        if (!this.subscriptionState.hasState(SubscriptionState.SUBSCRIBED_TO_GPS_BALANCED_ACCURACY))
        {
            stopAll();

            if (locationManager != null) {
                // Network fixes every 1 s, plus GPS throttled to at least 30 s and 50 m of
                // movement.
                locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 1000, 0, this, context.getMainLooper());
                locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 30 * 1000, 50, this, context.getMainLooper());
            } else if (locationFallback != null) {
                locationFallback.startLocationUpdates(LocationManager.NETWORK_PROVIDER);
            }

            this.subscriptionState.setState(SubscriptionState.SUBSCRIBED_TO_GPS_BALANCED_ACCURACY);
            this.subscribed = true;

            schedulePeriodicTask();
            registerMotionListener();
        }
    }

    /**
     * Request balanced power usage mode subscription.
     */
    void requestBalancedPowerUpdates() {

        if (!this.subscriptionState.hasState(SubscriptionState.SUBSCRIBED_TO_BALANCED_POWER))
        {
            stopAll();

            if (locationManager != null) {
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 1000, 0, this,
                        context.getMainLooper());
            } else if (locationFallback != null) {
                locationFallback.startLocationUpdates(LocationManager.NETWORK_PROVIDER);
            }

            // Unlike the other request methods this does not set subscribed, so the next
            // onMovement calls applySubscriptionState again for this mode.
            this.subscriptionState
                    .setState(SubscriptionState.SUBSCRIBED_TO_BALANCED_POWER);

            schedulePeriodicTask();
            registerMotionListener();
        }
    }

    /**
     * Request a single location update.
     */
    void requestSingleUpdate() {

        // Clears every subscription, including the motion listener and periodic task, before
        // asking for one fix; the subscription state is not changed.
        stopAll();

        if (locationManager != null) {
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, context.getMainLooper());
        } else if (locationFallback != null) {
            locationFallback.startLocationUpdates(LocationManager.NETWORK_PROVIDER);
        }
    }

    /**
     * On movement, stop motion monitoring and, if not subscribed, reapply the
     * current subscription state and resume beacon scanning.
     */
    @Override
    public void onMovement() {
        // Motion monitoring stops once movement is seen, and the current time is recorded as
        // lastFixTime. Subscriptions and BLE resume only if stopAll had left the engine
        // unsubscribed.
        unregisterMotionListener();
        lastFixTime = System.currentTimeMillis();
        if (!this.subscribed) {
            applySubscriptionState();
            //automatically start scanning for iBeacons
            if (PointServiceController.getInstance(context).isBleAvailable()) {
                startBle();
            }
        }
    }

    /**
     * Apply the current subscription state to the location manager
     */
    void applySubscriptionState() {

        switch (subscriptionState.getState()) {
            case SUBSCRIBED_TO_NONE :
                if (locationManager != null) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, this, context.getMainLooper());
                } else if (locationFallback != null) {
                    locationFallback.startLocationUpdates(LocationManager.NETWORK_PROVIDER);
                }
                subscribed = true;
                break;
            case SUBSCRIBED_TO_GPS_BALANCED_ACCURACY :
                if (locationManager != null) {
                    locationManager.
                            requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, this, context.getMainLooper());
                    locationManager.
                            requestLocationUpdates(LocationManager.GPS_PROVIDER, 30 * 1000, 50, this, context.getMainLooper());
                } else if (locationFallback != null) {
                    locationFallback.startLocationUpdates(LocationManager.NETWORK_PROVIDER);
                }
                this.subscribed = true;
                schedulePeriodicTask();
                registerMotionListener();
                break;

            case SUBSCRIBED_TO_BALANCED_POWER :
                if (locationManager != null) {
                    locationManager.
                            requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, this, context.getMainLooper());
                } else if (locationFallback != null) {
                    locationFallback.startLocationUpdates(LocationManager.NETWORK_PROVIDER);
                }
                this.subscribed = true;
                schedulePeriodicTask();
                registerMotionListener();
                break;

            case SUBSCRIBED_TO_GPS :
                if (locationManager != null) {
                    Criteria criteria = new Criteria();
                    criteria.setAccuracy(Criteria.ACCURACY_FINE);
                    //set the interval timer
                    locationManager.requestLocationUpdates(1000,0, criteria, this, context.getMainLooper());
                } else if (locationFallback != null) {
                    locationFallback.startLocationUpdates(LocationManager.GPS_PROVIDER);
                }
                this.subscribed = true;
                schedulePeriodicTask();
                registerMotionListener();
                break;
            default :
        }
	}

	//stop scanning for beacons
	void stopBle() {
		if (bleService!=null){
			bleService.requestStop();
             if (callback != null)
                 callback.onDisabled();
		}
	}
	
	//attempt to start listening for the iBeacons again
	void startBle() {
		if (bleService!=null) {
			bleService.resumeScanning();
            if (callback != null)
                callback.onEnabled();
		}
	}

    @Override
    public void onLocationChanged(Location location) {
        // if the location fix is 'fused' then reset provider to GPS
        if (location.getProvider().equals("fused")) {
            location.setProvider(LocationManager.GPS_PROVIDER);
        }
        if (location != null) {
            lastFix = location;
            //notify
            CopyOnWriteArrayList<LocationCallback> listeners = PointServiceController
                    .getInstance(context).getFenceListeners();
            // The fix is handed to the check-in builder and the location cache before the fence
            // listeners are notified.
            CheckinDataBuilder.getInstance(context).setLocation(location);
            //ensure that the location is cached
            LocationCache.getInstance().updateLocation(location);
            //notify the location listeners
            for (LocationCallback callback : listeners) {
                callback.onLocation(location);
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
