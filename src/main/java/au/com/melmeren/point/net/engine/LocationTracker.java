/*
 * Turns a stream of location fixes into rule downloads, subscription choices and rule-entry
 * callbacks. A fix far enough from the reference point triggers a download with a two-minute
 * timeout, and its answer (onPayload) or failure (onMessage) sets the movement radius, the refresh
 * timer and the rule set in the RuleEngine. Other fixes recompute the distance to the nearest
 * fence when warranted, pick a SubscriptionState band that every listener receives, and check for
 * rule entries when filter rules exist. All timed work runs on one shared scheduler, and stop
 * shuts it down and drops the singleton.
 */
package au.com.melmeren.point.net.engine;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;

import au.com.melmeren.engine.rules.core.RuleDefinition;
import au.com.melmeren.engine.rules.core.RuleSet;
import au.com.melmeren.messages.core.model.rules.RulesResult;
import au.com.melmeren.geometry.shapes.Circle;
import au.com.melmeren.geometry.shapes.Point;
import au.com.melmeren.point.RuleDownloadError;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class LocationTracker implements LocationCallback, EngineListener{
    private Context context;
    private static LocationTracker instance;
    private static final String TAG = LocationTracker.class.getName();

    /**
     * While false, no fix triggers a rules download; it is cleared after a failed download or a
     * rule set without a valid area, and set again by a payload that has one.
     */
    private boolean rulesEnabled = true;
    /**
     * Radius of the rule set's valid area in metres, truncated to int; -1 until a payload arrives.
     */
    private int minDistance = -1;
    /**
     * Base for distance-to-fence recomputation and the 300 m GPS test; moved only when a download
     * is requested or a recomputation is triggered.
     */
    private Location lastLocation = null;
    /**
     * Fix at which rule entries were last evaluated; the 25 m filter-rule test measures from here.
     */
    private Location lastUpdateLocation = null;
    /**
     * Closest fence distance from lastLocation as reported by RuleEngine; the initial -1 selects
     * balanced power in selectSubscription.
     */
    private double lastDistance = -1;
    /**
     * Position of the last movement-triggered download; both the movement threshold and the timed
     * refresh use it.
     */
    private Location referenceLocation = null;
    /**
     * Most recent immediate download task, kept so RulesDownloadTimeout can pull it from the
     * scheduler.
     */
    Thread thread;
    /**
     * Timed refresh download; scheduleLocationUpdate keeps at most one pending.
     */
    private RunnableScheduledFuture<?> pendingUpdate;
    private boolean initialised = true;
    private boolean rulesDownloadFailed = false;
    private RunnableScheduledFuture<?> rulesTimeoutTask;
    /**
     * Shared by immediate downloads, timed refreshes and the timeout; once stop shuts it down,
     * onPayload and onMessage ignore late answers.
     */
    ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(7);
    /**
     * True from construction until the first rule set is applied, so the start broadcast goes out
     * only once.
     */
    private boolean started = false;
    RuleEngine ruleEngine = null;
    private Runnable rulesTimeout = new RulesDownloadTimeout(this);

    private CopyOnWriteArrayList<EngineCallback> listeners;
    /**
     * Read once at construction and sent with each download as its maximum fence count.
     */
    private final int configId;

    /**
     * Keeps the application context rather than the caller's, and registers as a fence listener
     * with PointServiceController, which stop undoes.
     */
    private LocationTracker (Context context){
        this.context = context.getApplicationContext();

        ruleEngine = RuleEngine.getInstance(context);
        listeners = new CopyOnWriteArrayList<EngineCallback>();
        PointServiceController.getInstance(context).addFenceListener(this);
        configId = AppPreferences.getInstance(context).getMaxPageNumber();
        started = true;
    }

    /**
     * Maps a fence distance in metres to a band: -1 (unknown) or above 600 gives balanced power,
     * above 300 up to 600 gives GPS at balanced accuracy, 0 to 300 gives GPS, and any other
     * negative gives none. For example 450 falls in the middle band, and exactly 300 in the GPS
     * band.
     */
    private SubscriptionState selectSubscription(double distance) {
        SubscriptionState subscription = SubscriptionState.SUBSCRIBED_TO_NONE;

        if(distance > 300d && distance <= 600d) { // use GPS again on balanced accuracy
            subscription = SubscriptionState.SUBSCRIBED_TO_GPS_BALANCED_ACCURACY;

        } else if ( (distance == -1.0) || (distance > 600d) ) {
            subscription = SubscriptionState.SUBSCRIBED_TO_BALANCED_POWER;
        } else if ( (distance >= 0.0d) && (distance <= 300d) ) {
            subscription = SubscriptionState.SUBSCRIBED_TO_GPS;

        }

        return subscription;
    }

    /**
     * The context argument is used only when no instance exists, that is on the first call or the
     * first call after stop.
     */
    protected static LocationTracker getInstance(Context context) {
        if(instance == null) {
            instance = new LocationTracker(context);
        }

        return instance;
    }

    /**
     * Schedules a refresh download at referenceLocation after the delay, replacing any pending
     * one; zero or negative delays do nothing. referenceLocation must already be set, which
     * onLocation does before the first download.
     */
    private void scheduleLocationUpdate(long milliseconds) {
        if (milliseconds > 0) {
            if (pendingUpdate == null) {
                pendingUpdate = (RunnableScheduledFuture<?>) scheduler.schedule(
                        new RulesDownloadTask(context,
                                this,
                                new Point(referenceLocation.getLatitude(), referenceLocation.getLongitude()),
                                -1,
                                configId),
                        milliseconds, TimeUnit.MILLISECONDS);
            }
            else {
                pendingUpdate.cancel(true);
                scheduler.remove(pendingUpdate);
                pendingUpdate = (RunnableScheduledFuture<?>) scheduler.schedule(
                        new RulesDownloadTask(context,
                                this,
                                new Point(referenceLocation.getLatitude(), referenceLocation.getLongitude()),
                                -1,
                                configId),
                        milliseconds, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered with it inside this app
     * process get the error.
     */
    private void broadcastError(BDError error) {
        Intent intent = new Intent("bluedot_point_service_error");
        intent.putExtra("bluedot_error", error);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The RuleEngine is suspended while its rule set is swapped, and the distance and entry checks
     * run against the new rules before it resumes.
     */
    private void applyRules(Set<RuleDefinition> rules) {

        ruleEngine.setSuspended(true);
        ruleEngine.setRuleSet(rules);

        LocationEngine.getInstance(context).applySubscriptionState();

        if(started) {
            started = false;

            Intent serviceIntent = new Intent(
                    "bluedot_point_service_started_successful");
            LocalBroadcastManager.getInstance(context).sendBroadcast(serviceIntent);
        }

        lastDistance = calculateDistance(lastLocation);
        notifyEntries(lastUpdateLocation);
        ruleEngine.setSuspended(false);
    }

    private double calculateDistance(Location location) {
        return RuleEngine.getInstance(context).getClosestDistanceToFence(location);
    }

    /**
     * Entries are checked only when BLE is available; each triggered rule goes to every listener,
     * rule by rule, and a null or empty result sends nothing.
     */
    private void notifyEntries(Location location) {

        if (PointServiceController.getInstance(context).isBleAvailable()) {
            // check rules for entry
            CopyOnWriteArrayList<RuleDefinition> entrants = RuleEngine
                    .getInstance(context).getRulesTriggeredByLocation(location);

            if (entrants != null && entrants.size() > 0) {

                for (RuleDefinition rule: entrants) {
                    for (EngineCallback listener : listeners) {
                        listener.onEntry(rule);
                    }
                }

            }
        }
    }

    /**
     * Location updates and any timed refresh stop first; the timeout is armed before scheduling so
     * a fast answer cannot arrive before the timeout it must cancel exists.
     */
    private void requestRules(Location location) {
        LocationEngine.getInstance(context).stopAll();

        cancelLocationUpdate();

        Point p = new Point(location.getLatitude(), location.getLongitude());

        thread = new RulesDownloadTask(context,this,p,-1, configId);
        startRulesTimeout();
        scheduler.schedule(thread, 0, TimeUnit.MILLISECONDS);
    }

    /**
     * The cancelled future stays in pendingUpdate, so the next scheduleLocationUpdate cancels it
     * again before replacing it.
     */
    private void cancelLocationUpdate() {
        if(pendingUpdate != null) {
            pendingUpdate.cancel(true);
            scheduler.remove(pendingUpdate);
        }
    }

    protected void stop() {
        PointServiceController.getInstance(context).removeFenceListener(this);
        cancelLocationUpdate();
        // Shutting the scheduler down drops the pending download and timeout; dropping the
        // singleton lets the next getInstance build a fresh tracker.
        scheduler.shutdownNow();
        instance = null;
    }

    // Location update
    @Override
    public void onLocation(Location location) {

        // A download is requested when rules are enabled and either no download position exists
        // yet or the fix is at least 80% of the valid-area radius away; with a 1000 m radius, 800
        // m suffices. Before any payload minDistance is -1, so any move qualifies.
        if((rulesEnabled) && (referenceLocation == null || referenceLocation.distanceTo(location) >= minDistance * 0.8)) {
            referenceLocation = location;
            requestRules(location);
            lastLocation = location;
            lastUpdateLocation = location;
        } else {
            // Only reached after the first branch has run, since rulesEnabled starts true and
            // referenceLocation starts null, so lastLocation and lastUpdateLocation are already
            // set.
            String s = "PE oLC(): ";
            SubscriptionState selection = SubscriptionState.SUBSCRIBED_TO_NONE;
            // whether a fence checkout is due for this location
            final boolean checkoutDue = CheckoutFenceTracker.getInstance(context).isCheckoutDue(location);
            final boolean fencesChangeExpired = RuleEngine.getInstance(context).isFencesSetChangeTimestampExpired(location.getTime());
            // if either location came from the network provider
            final boolean networkUpdate = lastLocation.getProvider().equals(
                    LocationManager.NETWORK_PROVIDER)
                    || location.getProvider().equals(
                    LocationManager.NETWORK_PROVIDER);
            // if the GPS location has moved sufficiently far away
            final boolean movedFarOnGps = location.getProvider().equals(
                    LocationManager.GPS_PROVIDER)
                    && lastLocation.distanceTo(location) >= 300.0F;

            // recalculate distances to fence on these events
            if (fencesChangeExpired || networkUpdate || movedFarOnGps) {
                s += "fencesChangeExpired=" + fencesChangeExpired + " networkUpdate=" + networkUpdate + " movedFarOnGps=" + movedFarOnGps + " ";
                // also calculate the distance to fence
                lastLocation = location;
                // lastLocation moves only here, so the 300 m GPS test measures from the last
                // recomputation, not from the previous fix.
                lastDistance = calculateDistance(location);
                s += "d=" + String.format("%.2f", lastDistance) + " ";
            }

            // checkout is due, switch to use GPS update
            if (checkoutDue) {
                s += "checkoutDue=" + checkoutDue;
                // A due checkout overrides the distance band and forces GPS whatever the distance.
                selection = SubscriptionState.SUBSCRIBED_TO_GPS;
            }
            else {
                // The stored distance may come from an earlier fix when none of the three triggers
                // fired.
                selection = selectSubscription(lastDistance);
            }

            // Subscription selections go out through onSubscriptionSelected on every fix.
            for (EngineCallback listener : listeners) {
                listener.onSubscriptionSelected(selection);
            }

            final boolean hasFilterRules = RuleEngine.getInstance(context)
                    .hasFilterRules();
            if (hasFilterRules) {
                // A GPS fix 30 m from lastUpdateLocation re-evaluates entries; at 20 m it does
                // not, unless the fence timestamp expired or a network fix is involved.
                final double displacement = lastUpdateLocation
                        .distanceTo(location);
                final boolean movedEnoughOnGps = location.getProvider().equals(
                        LocationManager.GPS_PROVIDER)
                        && displacement >= 25.0;

                // min displacement since last location is satisfied
                if (fencesChangeExpired || networkUpdate || movedEnoughOnGps) {
                    lastUpdateLocation = location;
                    notifyEntries(location);
                }
            }
        }
    }

    // Response callback when rules downloaded
    @Override
    public void onPayload(RulesResult result) {

        // a download answered after stop is ignored
        if (scheduler.isShutdown()) return;
        // Cancelling first stops the timeout from reporting a failure for a download that
        // succeeded.
        cancelRulesTimeout();
        rulesDownloadFailed = false;

        RuleSet ruleSet = result
                .getResult();
        if (ruleSet.getValidDateRange() != null
                && ruleSet.getValidDateRange().getDuration() != null) {
            // The duration is in seconds; 3600 s schedules a refresh in 3,600,000 ms, while zero
            // or negative values schedule nothing and leave any pending refresh in place.
            final double seconds = (Double) ruleSet.getValidDateRange()
                    .getDuration();
            long period = 0;

            if (seconds > 0) {
                period = (long) (seconds * 1000);
            }

            if (period > 0) {
                scheduleLocationUpdate(period);
            }
        }

        // Configure movement restrictions
        if (ruleSet.getValidArea() == null) {
            // Without a valid area later fixes never trigger downloads, only the distance and
            // entry path, until a payload supplies an area.
            rulesEnabled = false;
        } else {
            rulesEnabled = true;
            // The valid area is assumed to be a Circle; its radius becomes the movement threshold,
            // truncated to whole metres.
            minDistance = (int) ((Circle) ruleSet.getValidArea())
                    .getRadius();
        }

        applyRules(ruleSet.getRules());
    }

    /**
     * The copy-on-write list lets a listener be added while a notification loop runs without
     * disturbing that loop.
     */
    protected void addListener(EngineCallback listener) {
        listeners.add(listener);
    }

    /**
     * Failure path for downloads, timeouts and version mismatches: disables movement-triggered
     * downloads, marks the failure for retryRules, broadcasts a RuleDownloadError and reapplies
     * the subscription state.
     */
    @Override
    public void onMessage(String message) {

        if (scheduler.isShutdown()) return;
        cancelRulesTimeout();
        rulesDownloadFailed = true;
        rulesEnabled = false;
        broadcastError(new RuleDownloadError(message));

        LocationEngine.getInstance(context).applySubscriptionState();
    }

    /**
     * Re-downloads at lastLocation only after a failure; the flag is cleared first, so a second
     * call before the answer does nothing.
     */
    void retryRules() {
        if(rulesDownloadFailed) {
            rulesDownloadFailed = false;
            requestRules(lastLocation);
        }
    }

    /**
     * Replaces any running timeout; if neither callback arrives within two minutes,
     * RulesDownloadTimeout reports a failure.
     */
    void startRulesTimeout() {
        cancelRulesTimeout();
        rulesTimeoutTask = (RunnableScheduledFuture<?>) scheduler.schedule(rulesTimeout, 2, TimeUnit.MINUTES);
    }

    void cancelRulesTimeout() {
        if(rulesTimeoutTask != null) {
            rulesTimeoutTask.cancel(true);
            scheduler.remove(rulesTimeout);
        }
    }
}
