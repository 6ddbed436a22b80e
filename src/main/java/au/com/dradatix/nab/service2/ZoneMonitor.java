/*
 * Reacts to zone events by submitting queued orders for that zone, and starts or stops zone
 * tracking. sendPendingOrders moves off the main thread if needed, then under a lock builds an API
 * client from the access token and hands the queue file to PendingOrderSubmitter. A static field
 * holds the most recently constructed monitor, the one registered as listener and told to stop.
 */
package au.com.dradatix.nab.service2;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import au.com.melmeren.point.net.engine.PointEngine;
import au.com.dradatix.nab.Application.AnalyticsApplication;
import au.com.dradatix.nab.api.ApiFactory;
import au.com.dradatix.nab.api.MerchantApi;
import au.com.dradatix.nab.utils.EncryptedStores;
import au.com.dradatix.nab.utils.EventTracker;
import au.com.dradatix.nab.utils.SecureStore;

import com.zendezo.bluedottriggers.ZoneEventListener;
import com.zendezo.bluedottriggers.ZoneEventService;

import java.util.concurrent.locks.ReentrantLock;

public class ZoneMonitor implements ZoneEventListener {
    private static final String TAG = ZoneMonitor.class.getSimpleName();
    private static ZoneMonitor instance;

    /**
     * Serializes submission runs through this monitor, so two zone events do not read and rewrite
     * the queue file at once.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private Context context;
    private SecureStore store;
    /**
     * Filled by setAccessToken, which getInstance calls on the shared instance; when null,
     * getAccessToken reads the stored token instead.
     */
    private String token;

    protected ZoneMonitor() {
    }

    public ZoneMonitor(Context context, SecureStore store) {
        this.context = context;
        this.store = store;
        instance = this;
    }

    final void sendPendingOrders(String venueId, String venueName) {
        // Network calls may not run on the main thread, so from there the work is re-sent through
        // a task that calls back into this method.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            new SendPendingOrdersTask(this, venueId, venueName).execute();
        } else {
            lock.lock();
            try {
                AnalyticsApplication context = AnalyticsApplication.getInstance();
                String token = getAccessToken(context);
                Log.d(TAG, "sendPendingOrdersToZone");
                MerchantApi client = ApiFactory.createWithToken(token);
                EventTracker tracker = EventTracker.create(context);
                // The shared instance, the last one the app created, receives stopMonitoring when
                // nothing is left to retry.
                new PendingOrderSubmitter(context, client, instance, tracker)
                    .submitOrders(createOrderStore(), venueId, venueName);
            } finally {
                lock.unlock();
            }
        }
    }

    private OrderStore createOrderStore() {
        return new FileOrderStore(AnalyticsApplication.getInstance(), false);
    }

    private String getAccessToken(Context context) {
        // The field wins over storage; the stored value is read only when no token was set here.
        return token != null ? token : EncryptedStores.create(context).get("access_token");
    }

    public void startMonitoring() {
        // Registration is skipped while the PointEngine reports running. The cast requires the
        // context given at construction to be the AnalyticsApplication.
        if (!isBluedotRunning(context)) {
            Log.d(TAG, "ZoneMonitor.startMonitoring");
            AnalyticsApplication host = (AnalyticsApplication) context;
            ZoneEventService.startTracking(context, host.getBluedotValue("package"),
                host.getBluedotValue("key"), host.getBluedotValue("username"), getInstance());
            Intent intent = new Intent();
            intent.setAction("au.com.dradatix.nab.startMonitoring");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Uses the context passed in rather than the field, so a monitor made without context can
     * still stop tracking.
     */
    public void stopMonitoring(Context context) {
        Log.d(TAG, "ZoneMonitor.stopMonitoring");
        ZoneEventService.stopTracking(context);
        Intent intent = new Intent();
        intent.setAction("au.com.dradatix.nab.stopMonitoring");
        context.sendBroadcast(intent);
    }

    public void setAccessToken(String token) {
        this.token = token;
    }

    @Override
    public void onZoneEvent(String zoneId, String venueName) {
       Log.d(TAG, "Zone: " + zoneId + " > " + venueName);
       sendPendingOrders(zoneId, venueName);
    }

    /**
     * The shared instance is the last one the app created (or, failing that, one without context
     * or store); this object's stored token is copied into it when that token is non-empty.
     */
    public ZoneMonitor getInstance() {
        if (instance == null) instance = new ZoneMonitor();
        // Needs store, so it works only on a monitor built with the two-argument constructor.
        String token = store.get("access_token");
        if (token != null && !token.equals("")) instance.setAccessToken(token);
        return instance;
    }

    public boolean isBluedotRunning(Context context) {
        return PointEngine.getInstance(context).isRunning();
    }
}
