/*
 * Tracks fences and beacons the device has checked into and turns leaving them into checkouts and
 * rule lists. Check-ins are registered by Evaluable key through addCheckoutFence or
 * addCheckoutBeacon. verifyCheckOut tests accurate GPS fixes against every tracked fence shape and
 * drops a fence after repeated misses in a row, while onBeaconsLost checks out lost beacons at
 * once. Each exit submits a CheckOutNotification and may report the stay in minutes to alert
 * listeners. isCheckoutDue uses a GPS-fix counter and timestamp to decide when a check is due.
 */
package au.com.melmeren.point.net.engine;

import android.content.Context;
import android.location.Location;

import au.com.melmeren.geometry.shapes.Point;
import au.com.melmeren.geometry.shapes.Shape;
import au.com.melmeren.application.model.action.notification.CheckInNotification;
import au.com.melmeren.application.model.action.notification.CheckOutNotification;
import au.com.melmeren.application.model.filter.spatial.BeaconFilter;
import au.com.melmeren.application.model.filter.spatial.FenceFilter;
import au.com.melmeren.location.Fence;
import au.com.melmeren.trip.Beacon;
import au.com.melmeren.point.PointResultListener;
import au.com.melmeren.engine.rules.core.RuleDefinition;
import au.com.melmeren.trigger.Evaluable;
import au.com.melmeren.distance.PolygonDistance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class monitors the status of fences and updates the fence visit state and dispatches checkouts.
 *
 */
final class CheckoutFenceTracker {
    private static final String TAG = CheckoutFenceTracker.class.getSimpleName();
    private static CheckoutFenceTracker instance = null;
    /**
     * Number of consecutive non-intersecting checks needed before a fence counts as exited; a
     * single intersecting check resets the count to zero.
     */
    private final int fenceExitThreshold = 5;
    private static boolean debugEnabled = false;
    
    // The following counter is a way to make geofence checkouts time relative instead of update dependent.
    private int gpsCheckoutCounter = 0;
    private Location lastLocation = null;

    /**
     * Time in ms of the last GPS timer restart; isCheckoutDue reports a check as due once a fix is
     * at least a minute newer than this.
     */
    private long lastGpsCheckoutTime = 0;

    /**
     * Tracked fences mapped to the check-in that entered them. Concurrent maps allow removal while
     * checkFencesExited iterates. All three maps become null after clear.
     */
    private Map<Evaluable,CheckInNotification> checkoutFences = null;
    private Map<Evaluable,CheckInNotification> checkoutBeacons = null;
    /**
     * Consecutive miss count per tracked fence, keyed like checkoutFences.
     */
    private Map<Evaluable,Integer> fenceAttemptCounts = null;

    private Context context;

    private CheckoutFenceTracker(Context context) {
        this.checkoutFences = new ConcurrentHashMap<Evaluable, CheckInNotification>();
        this.checkoutBeacons = new ConcurrentHashMap<Evaluable, CheckInNotification>();
        this.fenceAttemptCounts = new ConcurrentHashMap<Evaluable, Integer>();
        this.context = context;

        if (context == null) {
            debugEnabled = false;
        }
    }

    /**
     * Keeps one tracker until clear sets the instance to null; the next call after that builds a
     * fresh tracker with empty maps.
     */
    public static CheckoutFenceTracker getInstance(Context context) {
        if (instance == null) {
            instance = new CheckoutFenceTracker(context);
        }

        return instance;
    }

    /**
     * Tests point against every tracked fence shape. With a threshold of 5, misses on four fixes
     * give counts 1 to 4, an intersecting fifth fix resets the count to 0, and only five misses in
     * a row remove the fence. Returns null when no fence is exited, otherwise the rules of every
     * fence exited in this pass. Tracked fence keys must be FenceFilter instances, since the
     * dispatch path casts them.
     */
    private synchronized ArrayList<RuleDefinition> checkFencesExited(final Point point, long time, String provider, boolean dispatchFenceExit) {
        int failureCount = 0;
        ArrayList<RuleDefinition> validTriggers = null;
        boolean intersecting = false;

        if (checkoutFences == null) {
            return null;
        }

        Iterator<Map.Entry<Evaluable, CheckInNotification>> it = checkoutFences.entrySet().iterator();

        Evaluable fence = null;
        CheckInNotification checkin = null;

        while (it.hasNext()) {
            Map.Entry<Evaluable, CheckInNotification> pairs = it.next();
            fence = pairs.getKey();
            checkin = pairs.getValue();

            Shape shapeFound = fence.getShapeProvider().getShape();

            PolygonDistance polygonDistance = new PolygonDistance();
            intersecting = polygonDistance.intersects(shapeFound, point);

            if (debugEnabled) {
                SessionLogger.logData("is Intersecting: " + ((FenceFilter) fence).getFence().getName() + " => " + intersecting, "checkout", context, true, true);
            }

            if (!intersecting) {

                // Update the fence attempt counter
                failureCount = 0;

                if (fenceAttemptCounts.containsKey(fence)) {
                    failureCount = fenceAttemptCounts.get(fence).intValue();
                }

                failureCount++;
                fenceAttemptCounts.put(fence, failureCount);

                if (debugEnabled) {
                    SessionLogger.logData("Fence attempt count: " + String.valueOf(fenceAttemptCounts.get(fence)), "checkout", context, true, true);
                }

                if (failureCount >= fenceExitThreshold) {
                    if (debugEnabled) {
                        SessionLogger.logData("We have left Fence: " + ((FenceFilter) fence).getFence().getName(), "checkout", context, true, true);
                    }

                    if (validTriggers == null) {
                        validTriggers = new ArrayList<RuleDefinition>();
                    }
                    // Rules are gathered before the fence is removed, while getRulesForCondition can still
                    // match it.
                    validTriggers.addAll(RuleEngine.getInstance(context).getRulesForCondition(fence));

                    // Do the fencecheckout
                    if (dispatchFenceExit) {
                        // Uses the last location seen by verifyCheckOut, not the point argument,
                        // for the checkout time.
                        sendFenceCheckout(((FenceFilter) fence).getFence(), fence, checkin, lastLocation);
                    }

                    // Stop tracking the exited fence
                    fenceAttemptCounts.remove(fence);
                    // Removing through the iterator lets the walk continue safely. The fence's
                    // miss count was dropped just above, so a later re-entry starts counting from
                    // zero.
                    it.remove();
                }

            } else {
                if (debugEnabled) {
                    SessionLogger.logData("Resetting fence: " + ((FenceFilter) fence).getFence().getName() + " count to zero", "checkout", context, true, true);
                }

                fenceAttemptCounts.put(fence, 0);
            }
        }

        return validTriggers;
    }

    /**
     * Elapsed minutes are rounded up: a stay of 90,000 ms gives 1.5 and is reported as 2, and
     * 30,000 ms is reported as 1. The check-in must carry a position sample time, which
     * buildCheckin sets only when the session had a location. The checkout is always submitted,
     * but listeners hear of it only if some rule for the target has a checkout action.
     */
    private void sendBeaconCheckout(Beacon beacon, Evaluable target, CheckInNotification checkinNotification, Location location) {

        // Get the minutes of checkout time
        long checkinTimeStamp = checkinNotification.getPositionSample().getTime().getTime();
        long checkoutTimeStamp = location.getTime();

        // Elapsed time is a float value
        float elapsedTimeMinutes = (float)((checkoutTimeStamp - checkinTimeStamp) / (60.0f * 1000.0f));

        elapsedTimeMinutes = (float) Math.ceil(elapsedTimeMinutes);

        CheckOutNotification checkoutNotification = new CheckOutNotification();
        checkoutNotification.setCheckInNotificationId(checkinNotification.getCheckInNotificationId());
        checkoutNotification.setCheckOutTime(new Date(location.getTime()));

        SubmitTask submitCheckoutTask = new SubmitTask(context, checkoutNotification);
        submitCheckoutTask.start();

        if (hasCheckoutTargets(target)) {
            ServiceInfo serviceInfo = RuleEngine.getInstance(context).findRuleState(checkinNotification.getZoneId());

            RuleConfig ruleConfig = PointUtils.buildConfig(beacon);

            for(PointResultListener listener: PointEngine.getInstance(context).getAlertListeners()) {
                listener.onFailureAt(ruleConfig, serviceInfo, (int)elapsedTimeMinutes);
            }
        }
    }

    /**
     * Same as sendBeaconCheckout but passes the fence itself to listeners instead of entries
     * collected from a beacon.
     */
    private void sendFenceCheckout(Fence fence, Evaluable target, CheckInNotification checkinNotification, Location location) {

        long checkinTimeStamp = checkinNotification.getPositionSample().getTime().getTime();
        long checkoutTimeStamp = location.getTime();

        // Elapsed time is a float value
        float elapsedTimeMinutes = (float)((checkoutTimeStamp - checkinTimeStamp) / (60.0f * 1000.0f));

        elapsedTimeMinutes = (float) Math.ceil(elapsedTimeMinutes);

        CheckOutNotification checkoutNotification = new CheckOutNotification();
        checkoutNotification.setCheckInNotificationId(checkinNotification.getCheckInNotificationId());
        checkoutNotification.setCheckOutTime(new Date(location.getTime()));

        SubmitTask submitCheckoutTask = new SubmitTask(context, checkoutNotification);
        submitCheckoutTask.start();

        if (hasCheckoutTargets(target)) {
            ServiceInfo serviceInfo = RuleEngine.getInstance(context).findRuleState(checkinNotification.getZoneId());

            for(PointResultListener listener: PointEngine.getInstance(context).getAlertListeners()) {
                listener.onFailure(fence, serviceInfo, (int)elapsedTimeMinutes);
            }
        }
    }

    /**
     * A null date leaves both the timer and the counter untouched, so a check-in built without a
     * location does not restart the one-minute wait.
     */
    private void resetGpsCheckoutCounter(Date date) {
        if (date != null) {
            lastGpsCheckoutTime = date.getTime();
            gpsCheckoutCounter = 0;
        }

        if (debugEnabled) {
            SessionLogger.logData("COE resetGPSCheckoutCounter(): " + gpsCheckoutCounter + "/" + lastGpsCheckoutTime, "checkout", context, true, true);
        }
    }

    /**
     * True when at least one rule attached to the target has a zone action marked as checkout.
     */
    private boolean hasCheckoutTargets(Evaluable target) {
        boolean hasCheckoutTargets = false;

        for(RuleDefinition rule : RuleEngine.getInstance(context).getRulesForCondition(target)) {
            if (PointUtils.getZoneAction(rule).isCheckOut()) {
                hasCheckoutTargets = true;
            }
        }

        return hasCheckoutTargets;
    }
    
    /**
     * Network fixes zero the counter. GPS fixes with no tracked fences move the timer to the fix
     * time. With fences tracked, every fifth GPS fix of 20 m accuracy or better moves the timer to
     * that fix and restarts the count. Fixes from any other provider change nothing.
     */
    private void incrementGpsCheckoutCounter(Location location) {

        if (location.getProvider().equals("network")) {
            gpsCheckoutCounter = 0;
        }

        if (location.getProvider().equals("gps")) {
            if (this.checkoutFences.isEmpty()) {
                lastGpsCheckoutTime = location.getTime();
                gpsCheckoutCounter = 0;
            } else {
                float accuracy = location.getAccuracy();

                if (accuracy <= 20.0f) {
                    gpsCheckoutCounter++;

                    if (gpsCheckoutCounter >= 5) {
                        lastGpsCheckoutTime = location.getTime();
                        gpsCheckoutCounter = 0;
                    }
                }
            }
        }

        if (debugEnabled) {
            SessionLogger.logData("COE incrementGPSCheckoutCounter(): " + gpsCheckoutCounter, "checkout", context, true, true);
        }
    }

    /**
     * Checks if there is any fence checkouts to be dispatched
     *
     */
    ArrayList<RuleDefinition> verifyCheckOut(Location location) {
        if (debugEnabled) {
            SessionLogger.logData("CE verifyCheckOut(): fences in checkout: " + (checkoutFences == null ? " is null" : checkoutFences.size()), "checkout", context, true, true);
        }

        // Recorded even when the fix is filtered out below; sendFenceCheckout reads it to date the
        // checkout.
        lastLocation = location;
        Point point = new Point(location.getLatitude(), location.getLongitude());

        // Only GPS fixes with accuracy of 20 m or better are tested. Any other fix, or having no
        // tracked fence, returns null without touching the miss counts.
        if (checkoutFences == null || checkoutFences.isEmpty() ||
            !location.getProvider().equals("gps") || location.getAccuracy() > 20.0f) {
            return null;
        }

        return checkFencesExited(point, location.getTime(), location.getProvider(), true);
    }

    /**
     * Each lost beacon that is being tracked is checked out immediately, with no miss threshold,
     * and untracked ones are ignored. Returns null if none matched. Lost beacons must be
     * BeaconFilter instances, and location must be non-null because the checkout takes its time
     * from it.
     */
    ArrayList<RuleDefinition> onBeaconsLost(Collection<Evaluable> beacons, Location location) {
        if (debugEnabled) {
            SessionLogger.logData("CE onBeaconsLost(): beacons in checkout: " + (checkoutBeacons == null ? " is null" : checkoutBeacons.size()), "checkout", context, true, true);
        }

        Beacon beacon = null;
        CheckInNotification checkin = null;
        ArrayList<RuleDefinition> validTriggers = null;

        if (checkoutBeacons == null) {
            return null;
        }

        for(Evaluable beaconFilter : beacons) {
            if (checkoutBeacons.containsKey(beaconFilter)) {
                beacon = ((BeaconFilter)beaconFilter).getBeacon();

                // Found an exiting beacon that needs to be checked out
                if (debugEnabled) {
                    SessionLogger.logData("We have left Beacon: " + beacon.getName(), "checkout", context, true, true);
                }

                checkin = checkoutBeacons.get(beaconFilter);

                if (validTriggers == null) {
                    validTriggers = new ArrayList<RuleDefinition>();
                }
                validTriggers.addAll(RuleEngine.getInstance(context).getRulesForCondition(beaconFilter));
                sendBeaconCheckout(beacon, beaconFilter, checkin, location);
                checkoutBeacons.remove(beaconFilter);
            }
        }

        return validTriggers;
    }

    /**
     * Empties and drops all three maps and the shared instance. This object must not be used
     * afterwards, since the add methods and isCheckoutDue would dereference null maps; callers
     * fetch a new one through getInstance.
     */
    void clear() {
        this.checkoutFences.clear();
        this.checkoutFences = null;
        this.checkoutBeacons.clear();
        this.checkoutBeacons = null;
        this.fenceAttemptCounts.clear();
        this.fenceAttemptCounts = null;
        instance = null;
    }

    /**
     * Stores the check-in against the target and restarts the GPS timer from the check-in's
     * creation date.
     */
    void addCheckoutFence(Evaluable target, ArrayList<RuleDefinition> rules, CheckInNotification checkinNotification) {
        if (debugEnabled) {
            SessionLogger.logData("addCheckoutFence()", "checkout", context, true, true);
        }

        // ConcurrentHashMap.put keeps the existing key object when an equal key is already
        // present, so the entry is removed first to make the map hold the new target.
        if (checkoutFences.containsKey(target)) {
            // Update reference to the new target object
            checkoutFences.remove(target);
        }

        checkoutFences.put(target, checkinNotification);

        // Reset counter
        resetGpsCheckoutCounter(checkinNotification.getCreationDate());
    }

    void addCheckoutBeacon(Evaluable target, ArrayList<RuleDefinition> rules, CheckInNotification checkinNotification) {
        if (debugEnabled) {
            SessionLogger.logData("COE addCheckoutBeacon()", "checkout", context, true, true);
        }

        if (checkoutBeacons.containsKey(target)) {
            checkoutBeacons.remove(target);
        }

        checkoutBeacons.put(target, checkinNotification);
    }

    /**
     * @return true if a checkout must be dispatched
     *
     */
    boolean isCheckoutDue(Location location) {
        boolean checkoutDue = false;

        // Increase counter if necessary
        incrementGpsCheckoutCounter(location);

        if (checkoutFences.size() > 0) {
            if ((location.getTime() - lastGpsCheckoutTime) >= 1 * 60 * 1000) {
                checkoutDue = true;
            }
        }

        return checkoutDue;
    }
}
