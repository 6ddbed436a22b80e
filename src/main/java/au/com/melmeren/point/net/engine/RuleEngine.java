/*
 * Evaluates rule definitions against location fixes and beacon sightings, and fires their actions
 * when a rule's conditions hold. setRuleSet fills four shape indexes from rules that carry a
 * check-in/out action and rebuilds one ServiceInfo state per zone key. onLocation runs
 * evaluateRuleSet, which queries the indexes, maps each hit shape to its rules with
 * findFenceRules, and passes them through evaluateRuleGroup and evaluateRule to buildEvent;
 * onBeaconsFound takes the same path through evaluateBeacons. The evaluation methods share three
 * pieces of state: rulesJustTriggered holds per-rule suppression end times, beaconLastSeen holds
 * sighting times for loop rules, and fencesChangeTimestamp caches when the active fence set may
 * next change. setRuleSet must run before any callback is evaluated, because the rule lookups
 * iterate ruleSet directly.
 */
package au.com.melmeren.point.net.engine;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import au.com.melmeren.application.model.action.ZoneCheckInOutAction;
import au.com.melmeren.application.model.action.notification.CheckInNotification;
import au.com.melmeren.trip.Beacon;
import au.com.melmeren.location.Accuracy;
import au.com.melmeren.location.Fence;
import au.com.melmeren.application.model.filter.spatial.BeaconFilter;
import au.com.melmeren.application.model.filter.spatial.FenceFilter;
import au.com.melmeren.distance.DistanceCalculator;
import au.com.melmeren.distance.PolygonDistance;
import au.com.melmeren.geometry.index.ShapeList;
import au.com.melmeren.geometry.index.SpatialFilter;
import au.com.melmeren.geometry.index.SpatialIndex;
import au.com.melmeren.spatial.engine.geometry.PathProximityChecker;
import au.com.melmeren.spatial.engine.geometry.SphericalGeometry;
import au.com.melmeren.geometry.shapes.Circle;
import au.com.melmeren.geometry.shapes.Point;
import au.com.melmeren.geometry.shapes.Segment;
import au.com.melmeren.geometry.shapes.Shape;
import au.com.melmeren.geometry.shapes.ShapeProvider;
import au.com.melmeren.point.ScanListener;
import au.com.melmeren.point.beacon.BeaconScanListener;
import au.com.melmeren.engine.rules.keyed.Action;
import au.com.melmeren.rules.model.condition.Condition;
import au.com.melmeren.trigger.Evaluable;
import au.com.melmeren.trigger.variant.TimeOfDayRangeFilter;
import au.com.melmeren.trigger.variant.ConditionGroup;
import au.com.melmeren.trigger.variant.LoopRule;
import au.com.melmeren.trigger.variant.Operator;
import au.com.melmeren.trigger.variant.TimeTrigger;
import au.com.melmeren.trigger.variant.CalendarDateRangeFilter;
import au.com.melmeren.engine.rules.core.RuleDefinition;
import au.com.melmeren.time.calendar.range.CalendarDateRange;
import au.com.melmeren.time.calendar.range.TimeOfDayRange;
import au.com.melmeren.time.calendar.unit.CalendarDate;
import au.com.melmeren.time.calendar.unit.TimeOfDay;

/**
 * Acts as the filter of the three fence indexes through accepts, and receives fence and beacon
 * callbacks once it is registered with PointServiceController.
 */
final class RuleEngine implements SpatialFilter,
        BeaconScanListener,
        LocationCallback {

    private static final String TAG = RuleEngine.class.getSimpleName();
    /**
     * Lazily created by getInstance and cleared by shutdown, so the next getInstance after a
     * shutdown builds a new engine.
     */
    private static RuleEngine instance;

    /**
     * Gates every Log and SessionLogger call in this class; the constructor forces it to false
     * when no context is given.
     */
    private static boolean debugEnabled = false;
    private Context context;
    /**
     * Maps a rule to the epoch millisecond at which its suppression ends. It is a
     * ConcurrentHashMap so that expireTriggeredRules can remove entries while iterating entrySet
     * without a ConcurrentModificationException.
     */
    private Map<RuleDefinition, Long> rulesJustTriggered = null;
    private boolean suspended = false;
    /**
     * The last GPS fix that was actually used to query fencesHigh or fencesLow1; a later fix forms
     * a segment from it. A network fix resets it to null.
     */
    private Location lastLocation = null;
    /**
     * The most recent fix or beacon-scan location; buildEvent reads it when a group of rules
     * matches.
     */
    private Location currentLocation = null;
    /**
     * Holds fences whose accuracy is High or null; they are queried with a point or segment only
     * when the GPS accuracy is at most 20.
     */
    private SpatialIndex<Shape> fencesHigh;
    /**
     * Holds Low accuracy fences that PathProximityChecker rejects; they are queried like
     * fencesHigh but without the 20 accuracy limit.
     */
    private SpatialIndex<Shape> fencesLow1;
    /**
     * Holds Low accuracy fences that PathProximityChecker accepts; they are queried with a circle
     * whose radius is the fix accuracy, for both GPS and network fixes.
     */
    private SpatialIndex<Shape> fencesLow2;
    /**
     * Holds beacon shapes. No filter is set on this index, so accepts never prunes it.
     */
    private SpatialIndex<Shape> beaconFences;
    private CheckoutFenceTracker checkoutTracker;
    private Set<RuleDefinition> ruleSet;
    /**
     * Becomes true in setRuleSet when any rule has a beacon with a non-empty MAC address;
     * hasFilterRules reports it.
     */
    private boolean filterRulesPresent = false;
    /**
     * Maps a fence or beacon condition to the millisecond it was last seen. markBeaconSeen fills
     * it, expireBeaconSightings and removeBeaconRules trim it, and evaluateRule passes it to loop
     * rules as beaconHits.
     */
    private Map<Evaluable, Long> beaconLastSeen = null;
    /**
     * The longest loop rule duration, in ms, that evaluateCondition has met so far. It only ever
     * grows, and while it is -1 sightings never expire.
     */
    private long maxBeaconWindow = -1;
    /**
     * Long.MAX_VALUE means "not evaluated, recompute on next check"; Long.MAX_VALUE - 1 means no
     * change is expected; any other value is the epoch ms of the next expected change.
     */
    private long fencesChangeTimestamp = Long.MAX_VALUE;
    /**
     * Keys of zones that were disabled in an earlier rule set. setRuleSet keeps them here so that
     * the disabled state survives a rule set refresh.
     */
    private Set<String> expiredRuleNames = new HashSet<>();
    /**
     * The time of the last fix or beacon scan; accepts uses it to judge time and date conditions
     * while the indexes are filtering.
     */
    private long lastLocationTime;
    /**
     * One ServiceInfo per zone key, rebuilt by setRuleSet and read by findRuleState and
     * isRuleEnabled.
     */
    private ArrayList<ServiceInfo> ruleStates = new ArrayList<>();

    /**
     * Creates both maps as concurrent maps and installs this engine as the filter of the three
     * fence indexes. It registers for callbacks only when a context exists, and for beacon
     * callbacks only when BLE is available.
     */
    private RuleEngine(Context context) {
        rulesJustTriggered = new ConcurrentHashMap<>();
        beaconLastSeen = new ConcurrentHashMap<>();

        this.context = context;
        fencesHigh = new ShapeList<>(new PolygonDistance());
        fencesHigh.setFilter(this);
        fencesLow1 = new ShapeList<>(new PolygonDistance());
        fencesLow1.setFilter(this);
        fencesLow2 = new ShapeList<>(new PolygonDistance());
        fencesLow2.setFilter(this);
        beaconFences = new ShapeList<>(new PolygonDistance());

        // The checkout tracker is taken even without a context, so getRulesForLocation and
        // shutdown can use it in either case.
        checkoutTracker = CheckoutFenceTracker.getInstance(context);
        if (context != null) {
            if (PointServiceController.getInstance(context).isBleAvailable()) {
                PointServiceController.getInstance(context).addBeaconListener(this);
            }
            PointServiceController.getInstance(context).addFenceListener(this);
        } else {
            debugEnabled = false;
        }
    }

    /**
     * After the first call, the context argument is ignored and the existing engine is returned.
     */
    static RuleEngine getInstance(Context context) {
        if (instance == null) {
            instance = new RuleEngine(context);
        }
        return instance;
    }

    /**
     * Treats any time at or before now as absent (Long.MAX_VALUE) and returns the smaller of the
     * rest. For example, with now=100, when1=50 and when2=200, when1 becomes MAX and 200 is
     * returned; if both are at or before now, the result is MAX.
     */
    private long earliestAfter(final long now, final long when1, final long when2) {
        long pre1when1 = when1 <= now ? Long.MAX_VALUE : when1;
        long pre1when2 = when2 <= now ? Long.MAX_VALUE : when2;
        if (pre1when1 >= pre1when2) {
            pre1when1 = pre1when2;
        }
        return pre1when1;
    }

    /**
     * Finds the earliest date or time-of-day boundary of the trigger's temporal conditions
     * that lies after <i>now</i>.
     *
     * @param now  current time in milliseconds
     * @param rule the trigger condition to inspect
     * @return the earliest boundary, or 9223372036854775806 if there is none
     */
    private long nextBoundaryTime(final long now, Condition rule) {
        // Long.MAX_VALUE here means no boundary has been found yet; the loop below lowers it
        // through earliestAfter.
        long earliest = Long.MAX_VALUE;

        // collect conditions

        ArrayList<CalendarDateRange> calendarDateRanges = new ArrayList<CalendarDateRange>();
        ArrayList<TimeOfDayRange> timeOfDayRanges = new ArrayList<TimeOfDayRange>();

        // Flattens the rule's group tree into two lists of date ranges and time ranges; loop rule
        // items are not searched.
        collectDateConditions(rule, calendarDateRanges, timeOfDayRanges);

        // collect boundaries

        ArrayList<Calendar> boundaries = new ArrayList<Calendar>();

        // When there are date ranges but no time ranges, the boundaries are dates. In every other
        // case, including when both lists are empty, only time ranges give boundaries; with no
        // time ranges that yields none and the result is the sentinel below.
        if (!calendarDateRanges.isEmpty() && timeOfDayRanges.isEmpty()) {

            for (CalendarDateRange calendarDateRange : calendarDateRanges) {
                Calendar calNow = Calendar.getInstance();
                calNow.setTime(new Date(now));

                // Gives 00:00:00 of the start date and 23:59:59 of the end date. Each is kept only
                // if it is still after now.
                Calendar calendarStart = startOfDate(calendarDateRange);
                Calendar calendarEnd = endOfDate(calendarDateRange);


                if (calendarStart.after(calNow))
                    boundaries.add(calendarStart);

                if (calendarEnd.after(calNow)) {
                    boundaries.add(calendarEnd);
                }
            }
        } else {

            // For each time range, three candidates are built: today's start, today's end, and
            // tomorrow at the range's start time. The day comes from the current clock, not from
            // now.
            for (TimeOfDayRange timeOfDayRange : timeOfDayRanges) {
                Calendar calNow = Calendar.getInstance();
                calNow.setTime(new Date(now));

                Calendar calendarStart = startOfTimeRange(timeOfDayRange);
                Calendar calendarEnd = endOfTimeRange(timeOfDayRange);
                Calendar calendarEndNextDay = endOfTimeRangeNextDay(timeOfDayRange);

                if (calendarStart.after(calNow))
                    boundaries.add(calendarStart);

                if (calendarEnd.after(calNow)) {
                    boundaries.add(calendarEnd);
                }

                if (calendarEndNextDay.after(calNow))
                    boundaries.add(calendarEndNextDay);
            }

            // can't find time boundaries that are not inside a date, so we clean that up

            for (Iterator<Calendar> iterator = boundaries.iterator();
                 iterator.hasNext(); ) {
                // A boundary is dropped as soon as it falls outside any one of the date ranges, so
                // a kept boundary lies inside all of them. With no date ranges, nothing is
                // dropped.
                Calendar boundary = iterator.next();

                for (CalendarDateRange calendarDateRange : calendarDateRanges) {
                    if (!isDateInside(calendarDateRange, boundary)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }

        // find earliest

        for (Calendar when : boundaries) {
            // Because boundaries were already filtered to lie after now, this keeps the minimum.
            // For example, with candidates at now+3600000 and now+600000, the result is
            // now+600000.
            earliest = earliestAfter(now, earliest, when.getTimeInMillis());
        }

        // if no boundary was found, it means we are in an open ended indefinite time band - we use a magic number

        if (earliest == Long.MAX_VALUE)
            earliest = 9223372036854775806L;

        // Returns Long.MAX_VALUE - 1 when nothing was found, which
        // isFencesSetChangeTimestampExpired reads as "never expires".
        return earliest;
    }


    /**
     * Walks nested condition groups depth first and appends to the two lists passed in. A
     * CalendarDateRangeFilter adds a date range and a TimeOfDayRangeFilter adds a time-of-day range; other kinds are
     * ignored, and loop rule items are not searched.
     */
    private void collectDateConditions(Condition rule, ArrayList<CalendarDateRange> calendarDateRanges, ArrayList<TimeOfDayRange> timeOfDayRanges) {

        if (rule instanceof ConditionGroup) {
            ConditionGroup conditionGroup = (ConditionGroup) rule;

            for (Condition child : conditionGroup.getConditions()) {
                collectDateConditions(child, calendarDateRanges, timeOfDayRanges);
            }

        } else if (rule instanceof CalendarDateRangeFilter) {
            CalendarDateRangeFilter timeValue = (CalendarDateRangeFilter) rule;
            calendarDateRanges.add(timeValue.getValue());
        } else if (rule instanceof TimeOfDayRangeFilter) {
            TimeOfDayRangeFilter calendarTrigger = (TimeOfDayRangeFilter) rule;
            timeOfDayRanges.add(calendarTrigger.getValue());
        }
    }

    /**
     * The sighting time is replaced by when; the remove and put are not atomic with each other.
     */
    private void markBeaconSeen(Evaluable item, long when) {

        if (beaconLastSeen.containsKey(item)) {
            beaconLastSeen.remove(item);
        }

        beaconLastSeen.put(item, when);
    }

    /**
     * Calendar months are zero based, hence the minus one: a CalendarDate month of 3 becomes index
     * 2, March. The millisecond field keeps the value of the current clock, because set does not
     * touch it.
     */
    private Calendar startOfDate(CalendarDateRange calendarDateRange) {
        Calendar calendarStart = Calendar.getInstance();
        CalendarDate calStartDate = (CalendarDate) calendarDateRange.getStart();
        calendarStart.set(calStartDate.getYear(), calStartDate.getMonth() - 1, calStartDate.getDay(),
                0, 0, 0);

        return calendarStart;
    }

    /**
     * Only hour, minute and second are set, so the result is on today's date by the device clock,
     * with the current milliseconds left in place.
     */
    private Calendar startOfTimeRange(TimeOfDayRange timeOfDayRange) {
        Calendar calendarStart = Calendar.getInstance();

        calendarStart.set(Calendar.HOUR_OF_DAY, ((TimeOfDay) timeOfDayRange.getStart()).getHour());
        calendarStart.set(Calendar.MINUTE, ((TimeOfDay) timeOfDayRange.getStart()).getMinute());
        calendarStart.set(Calendar.SECOND, ((TimeOfDay) timeOfDayRange.getStart()).getSecond());


        return calendarStart;
    }

    /**
     * Removes BeaconFilter conditions in place from the rule's own filter tree. Groups are
     * searched recursively, including groups and loop rules nested in them, while a loop rule's
     * items are checked one level only. The change persists in the rule held by ruleSet.
     */
    private void stripBeaconConditions(Condition trigger) {
        if (trigger instanceof ConditionGroup) {
            ConditionGroup conditionGroup = (ConditionGroup) trigger;
            Iterator<Condition> i = conditionGroup.getConditions().iterator();
            while (i.hasNext()) {
                Condition condition = i.next();
                if (condition instanceof BeaconFilter) {
                    i.remove();
                } else if (condition instanceof ConditionGroup || condition instanceof LoopRule) {
                    stripBeaconConditions(condition);
                }
            }
        } else if (trigger instanceof LoopRule) {
            LoopRule loopRule = (LoopRule) trigger;
            Iterator<Condition> i = loopRule.getItems().iterator();
            while (i.hasNext()) {
                Condition condition = i.next();
                if (condition instanceof BeaconFilter) {
                    i.remove();
                }
            }
        }
    }

    /**
     * Today's date at the range's end time, built the same way as startOfTimeRange.
     */
    private Calendar endOfTimeRange(TimeOfDayRange timeOfDayRange) {
        Calendar calendarEnd = Calendar.getInstance();

        calendarEnd.set(Calendar.HOUR_OF_DAY, timeOfDayRange.getEnd().getHour());
        calendarEnd.set(Calendar.MINUTE, timeOfDayRange.getEnd().getMinute());
        calendarEnd.set(Calendar.SECOND, timeOfDayRange.getEnd().getSecond());

        return calendarEnd;
    }

    /**
     * Built from the range's start time, one day ahead: tomorrow at start hour, minute and second.
     * Calendar.add rolls the month and year over as needed.
     */
    private Calendar endOfTimeRangeNextDay(TimeOfDayRange timeOfDayRange) {
        Calendar calendarEndNextDay = Calendar.getInstance();

        calendarEndNextDay.set(Calendar.HOUR_OF_DAY, ((TimeOfDay) timeOfDayRange.getStart()).getHour());
        calendarEndNextDay.set(Calendar.MINUTE, ((TimeOfDay) timeOfDayRange.getStart()).getMinute());
        calendarEndNextDay.set(Calendar.SECOND, ((TimeOfDay) timeOfDayRange.getStart()).getSecond());
        calendarEndNextDay.add(Calendar.DATE, 1);

        return calendarEndNextDay;
    }

    /**
     * 23:59:59 of the end date, so a date range covers its last day up to that second.
     */
    private Calendar endOfDate(CalendarDateRange calendarDateRange) {
        Calendar calendarEnd = Calendar.getInstance();
        CalendarDate calEndDate = calendarDateRange.getEnd();
        calendarEnd.set(calEndDate.getYear(), calEndDate.getMonth() - 1, calEndDate.getDay(),
                23, 59, 59);

        return calendarEnd;
    }

    /**
     * Both bounds are strict. A time exactly at 00:00:00 of the start date (with matching
     * milliseconds) or exactly at 23:59:59 of the end date counts as outside. A null range or null
     * calendar gives false.
     */
    private boolean isDateInside(CalendarDateRange calendarDateRange, Calendar calendar) {
        boolean result = true;

        if (calendarDateRange != null && calendar != null) {
            Calendar calendarStart = startOfDate(calendarDateRange);
            Calendar calendarEnd = endOfDate(calendarDateRange);

            if (debugEnabled) {
                SimpleDateFormat xmlFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
                Log.d(TAG, "isDateInside(): startDate:" + xmlFormat.format(calendarStart.getTime()));
                Log.d(TAG, "isDateInside(): endDate:" + xmlFormat.format(calendarEnd.getTime()));
                Log.d(TAG, "isDateInside(): currentDate:" + xmlFormat.format(calendar.getTime()));
                Log.d(TAG, "isDateInside(): return:"
                        + (calendar.after(calendarStart) && calendar.before(calendarEnd)));
            }

            if (!calendar.after(calendarStart) || !calendar.before(calendarEnd)) {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Places the start and end times on the calendar day of date, then compares with strict
     * bounds, so a time equal to the start or end is outside.
     */
    private boolean isTimeInside(Date date, TimeOfDayRange timeOfDayRange) {
        int startHour = ((TimeOfDay) timeOfDayRange.getStart()).getHour();
        int endHour = timeOfDayRange.getEnd().getHour();
        int startMinute = ((TimeOfDay) timeOfDayRange.getStart()).getMinute();
        int endMinute = timeOfDayRange.getEnd().getMinute();
        int startSecond = ((TimeOfDay) timeOfDayRange.getStart()).getSecond();
        int endSecond = timeOfDayRange.getEnd().getSecond();

        Calendar calNow = Calendar.getInstance();
        calNow.setTime(date);
        int year = calNow.get(Calendar.YEAR);
        int month = calNow.get(Calendar.MONTH);
        int day = calNow.get(Calendar.DATE);

        Calendar calendarStart = Calendar.getInstance();
        calendarStart.set(Calendar.HOUR_OF_DAY, startHour);
        calendarStart.set(Calendar.MINUTE, startMinute);
        calendarStart.set(Calendar.SECOND, startSecond);
        calendarStart.set(Calendar.YEAR, year);
        calendarStart.set(Calendar.MONTH, month);
        calendarStart.set(Calendar.DATE, day);

        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.set(Calendar.HOUR_OF_DAY, endHour);
        calendarEnd.set(Calendar.MINUTE, endMinute);
        calendarEnd.set(Calendar.SECOND, endSecond);
        calendarEnd.set(Calendar.YEAR, year);
        calendarEnd.set(Calendar.MONTH, month);
        calendarEnd.set(Calendar.DATE, day);

        // a range that ends before it starts spans midnight
        if (calendarEnd.compareTo(calendarStart) < 0) {
            // For example, with 22:00 to 06:00, a time of 23:30 is after the start and 05:00 is
            // before the end, so both are inside, while 12:00 is neither.
            return calNow.after(calendarStart) || calNow.before(calendarEnd);
        }

        // For example, with 09:00 to 17:00, a time of 12:00 is inside and 18:00 is not.
        return calNow.after(calendarStart) && calNow.before(calendarEnd);
    }

    // expire beacon sightings older than the longest loop rule window

    private void expireBeaconSightings(long waterline) {
        // Drops a sighting once its age reaches the longest loop window. For example, with a
        // window of 60000 ms, a sighting at 1000 and a waterline of 61000 give a delta of 60000,
        // so the sighting is removed.
        if (maxBeaconWindow != -1 && !beaconLastSeen.isEmpty()) {
            for (Map.Entry<Evaluable, Long> i : beaconLastSeen.entrySet()) {
                long delta = waterline - i.getValue();

                if (delta >= maxBeaconWindow)
                    beaconLastSeen.remove(i.getKey());
            }
        }
    }

    // expire rule suppressions that have run out

    private void expireTriggeredRules(long waterline) {
        // Each value is the suppression end time, so a rule becomes eligible again once the
        // waterline reaches it.
        if (!rulesJustTriggered.isEmpty()) {
            for (Map.Entry<RuleDefinition, Long> i : rulesJustTriggered.entrySet()) {
                if (waterline >= i.getValue())
                    rulesJustTriggered.remove(i.getKey());
            }
        }
    }

    // compute the next time at which the set of active fences may change

    private void evaluateFencesChangeTimestamp(long now) {
        // Reset first, so that if ruleSet is null the stamp stays at MAX and the next check
        // recomputes it.
        fencesChangeTimestamp = Long.MAX_VALUE;
        if (ruleSet != null) {
            for (RuleDefinition rule : ruleSet) {
                // Every rule's next date or time boundary after now competes for the earliest. A
                // rule with no boundary contributes MAX - 1, which still beats the MAX starting
                // value.
                long ruleTimestamp = nextBoundaryTime(now, rule.getFilter());
                fencesChangeTimestamp = earliestAfter(now, fencesChangeTimestamp, ruleTimestamp);
            }

            // Suppression end times are boundaries too, because a rule becomes eligible again at
            // that moment, which changes which fences accepts keeps.
            if (!rulesJustTriggered.isEmpty()) {
                for (Map.Entry<RuleDefinition, Long> i : rulesJustTriggered.entrySet()) {
                    long ruleTimestamp = i.getValue();
                    fencesChangeTimestamp = earliestAfter(now, fencesChangeTimestamp, ruleTimestamp);
                }
            }

            if (debugEnabled) {
                SimpleDateFormat xmlFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(fencesChangeTimestamp);

                String timeString = "";
                // MAX - 1 and MAX are sentinels rather than times, so they get labels instead of a
                // formatted date.
                if (fencesChangeTimestamp == 9223372036854775806L) {
                    timeString = "FENCES_SET_CHANGE_NOT_EXPECTED"; // undefined or never
                } else if (fencesChangeTimestamp == 9223372036854775807L) {
                    timeString = "FENCES_SET_CHANGE_NOT_EVALUATED";
                } else if (fencesChangeTimestamp > 0) {
                    timeString = xmlFormat.format(calendar.getTime());
                }

                Log.d(TAG, "evaluateFencesChangeSetTimestamp(): result: " + timeString);
            }
        } else if (debugEnabled) {
            Log.e(TAG, "evaluateFencesChangeSetTimestamp(): no ruleSet to evaluate against");
        }
    }

    /**
     * Returns true and recomputes when the stamp was never evaluated (MAX) or when now has passed
     * a real stamp. For example, with a stamp of 5000, now=6000 gives true and a recompute, while
     * now=4000 gives false. MAX - 1 or a stamp at or below zero gives false.
     */
    boolean isFencesSetChangeTimestampExpired(long now) {
        boolean expired = true;

        if (fencesChangeTimestamp == Long.MAX_VALUE) {
            if (debugEnabled)
                Log.d(TAG, "isFencesSetChangeTimestampExpired(): not currently evaluated");
            evaluateFencesChangeTimestamp(now);
        } else if (fencesChangeTimestamp == 9223372036854775806L) {
            if (debugEnabled)
                Log.d(TAG, "isFencesSetChangeTimestampExpired(): not expired yet");
            expired = false;
        } else if (fencesChangeTimestamp > 0 && now > fencesChangeTimestamp) {
            if (debugEnabled)
                Log.d(TAG, "isFencesSetChangeTimestampExpired(): has been expired");
            evaluateFencesChangeTimestamp(now);
        } else {
            expired = false;
        }

        if (debugEnabled)
            Log.d(TAG, "isFencesSetChangeTimestampExpired(): " + expired);

        return expired;
    }

    /**
     * Evaluates the temporal and loop parts of a trigger.
     * Fence conditions are matched spatially and are skipped here; conditions of other
     * kinds count as valid.
     * A loop rule is valid if the share of its conditions seen within its duration
     * reaches its rate in percent; it is only evaluated when beaconHits is given.
     *
     * @param condition
     * @return isConditionValid
     */
    boolean evaluateCondition(Condition condition, long when, Map<Evaluable, Long> beaconHits) {
        boolean result = true;

        if (condition instanceof ConditionGroup) {
            ConditionGroup group = (ConditionGroup) condition;

            // The first non-fence child sets the result, and later children combine with AND or
            // OR. Java short-circuits, so later children may not be evaluated, and that skips the
            // maxBeaconWindow update inside loop rules. A group whose children are all fences, or
            // an empty group, stays true.
            int conditionsEnumerated = 0;
            result = true;

            for (Condition child : group.getConditions()) {

                // skip fence conditions and groups containing them

                if (child instanceof ConditionGroup) {
                    // Only the child group's direct children are checked for a FenceFilter; a
                    // fence nested deeper does not cause the group to be skipped.
                    boolean hasFence = false;

                    for (Condition conj : ((ConditionGroup) child).getConditions()) {
                        if (conj instanceof FenceFilter) {
                            hasFence = true;
                            break;
                        }
                    }

                    if (hasFence) {
                        continue;
                    }
                } else if (child instanceof FenceFilter) {
                    continue;
                }

                // first iteration: take the value

                if (conditionsEnumerated == 0) {
                    result = evaluateCondition(child, when, beaconHits);
                    conditionsEnumerated = 1;
                } else if (group.getOperator() == Operator.AND) {
                    result = result && evaluateCondition(child, when, beaconHits);
                } else if (group.getOperator() == Operator.OR) {
                    result = result || evaluateCondition(child, when, beaconHits);
                }
            }

        } // END if (condition instanceof ConditionGroup)
        else if (condition instanceof CalendarDateRangeFilter) {
            CalendarDateRangeFilter timeValue = (CalendarDateRangeFilter) condition;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(when);
            // Uses the strict bounds of isDateInside against a calendar set to when.
            result = isDateInside(timeValue.getValue(), calendar);
        } else if (condition instanceof TimeOfDayRangeFilter) {
            TimeOfDayRangeFilter calendarTrigger = (TimeOfDayRangeFilter) condition;
            TimeOfDayRange timeOfDayRange = calendarTrigger.getValue();

            // A null range leaves the result true; an all-day range passes without a time check.
            if (timeOfDayRange != null) {
                result = timeOfDayRange.isAllDay() || isTimeInside(new Date(when), timeOfDayRange);
            }
        } else if (condition instanceof LoopRule && beaconHits != null) {
            LoopRule loopRule = ((LoopRule) condition);
            // The duration is given in seconds; it is converted to ms here and also widens
            // maxBeaconWindow, which controls sighting expiry.
            long duration = 1000L * loopRule.getDuration();
            Set<Condition> actions = loopRule.getItems();

            if (duration > maxBeaconWindow) {
                maxBeaconWindow = duration;
            }

            // evaluate loop

            int hitCount = 0;

            for (Condition action : actions) {

                if (action instanceof Evaluable) {
                    Evaluable evaluable = (Evaluable) action;

                    // An item counts as a hit if it was seen and when is no later than that
                    // sighting plus the window. For example, with duration 30 s (30000 ms), a
                    // sighting at 100000 and when=125000, it counts.
                    if (beaconHits.containsKey(evaluable) && when <= beaconHits.get(evaluable) + duration) {
                        hitCount++;
                    }
                }
            }

            // Compares the share of hits with the rate as a fraction. For example, 2 hits of 3
            // items give 0.667, which passes a rate of 50. With no items the division is 0.0/0,
            // which is NaN, so the comparison fails and the loop rule is false.
            if (!((double) hitCount / loopRule.getItems().size() >= loopRule.getRate() / 100.0)) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Linear search by key; returns null when no zone has this key.
     */
    ServiceInfo findRuleState(String key) {
        for (ServiceInfo state : ruleStates) {
            if (state.getKey().equals(key))
                return state;
        }

        return null;
    }

    /**
     * Conditions are compared by identity. A rule is added once per matching entry, so it can
     * appear more than once. It needs setRuleSet to have run.
     */
    ArrayList<RuleDefinition> getRulesForCondition(Evaluable condition) {
        ArrayList<RuleDefinition> rules = new ArrayList<RuleDefinition>();

        for (RuleDefinition rule : ruleSet) {
            for (Evaluable entry : PointUtils.collectEntries(rule)) {
                if (entry == condition) {
                    rules.add(rule);
                }
            }
        }

        return rules;
    }

    /**
     * Called by the three fence indexes to decide whether a shape is kept. A shape that no rule
     * uses is kept. Otherwise the shape's rules are pruned if they are suppressed, inactive by
     * time or date at lastLocationTime, or in a disabled zone, and the shape is kept if any rule
     * remains.
     */
    @Override
    public boolean accepts(final Shape shape) {
        boolean result = true;

        ConditionMatch match = findFenceRules(shape);

        if (match != null) {
            // findFenceRules builds a fresh list for each call, so removing from it here changes
            // no shared state.
            ArrayList<RuleDefinition> candidateRules = match.getRules();

            for (final Iterator<RuleDefinition> iterator = candidateRules.iterator(); iterator.hasNext(); ) {
                RuleDefinition candidateRule = iterator.next();

                boolean remove = false;

                // has a rule just been triggered?

                if (rulesJustTriggered.containsKey(candidateRule)) {
                    // Any entry counts here, even one whose end time has passed but has not yet
                    // been expired; evaluateRule, by contrast, also compares the end time with
                    // now.
                    if (debugEnabled)
                        Log.d(TAG, "isGeometryRequiredToBeProcessed(): found in rulesJustTriggered");
                    remove = true;
                }

                // is the rule active per the timetrigger?

                if (!remove) {
                    // Null beaconHits makes loop rules pass here, so only date and time conditions
                    // can prune a shape.
                    boolean rule_triggered = evaluateCondition(candidateRule.getFilter(), lastLocationTime, null);

                    if (!rule_triggered) {
                        if (debugEnabled)
                            Log.d(TAG, "isGeometryRequiredToBeProcessed(): inactive per time / date");
                        remove = true;
                    }
                }

                // detect any rules which have been disabled

                if (!remove) {
                    boolean isEnabled = isRuleEnabled(PointUtils.getZoneId(candidateRule));

                    if (!isEnabled) {
                        if (debugEnabled)
                            Log.d(TAG, "isGeometryRequiredToBeProcessed(): disabled");
                        remove = true;
                    }
                }

                if (remove) {
                    iterator.remove();
                }
            }

            result = candidateRules.size() > 0;
        }

        return result;
    }

    /**
     * Rebuilds everything derived from the rules: it copies the given set, clears and refills the
     * indexes from rules with a check-in/out action, drops time-triggered rules (and beacon-rooted
     * rules when there is no BLE), rebuilds the zone states, and pushes them to PointEngine and
     * its listeners.
     */
    void setRuleSet(final Set<RuleDefinition> rule_set) {
        ArrayList<String> repeats = new ArrayList<String>();

        if (debugEnabled)
            Log.d(TAG, "setRuleSet()");

        // check rule set for check-in/out actions,
        // and build up the list of fences

        ruleSet = new HashSet<RuleDefinition>(rule_set);

        // Recomputed from scratch while the zone states are built below.
        filterRulesPresent = false;

        fencesHigh.clear();
        fencesLow1.clear();
        fencesLow2.clear();
        beaconFences.clear();

        PathProximityChecker path2Checker = new PathProximityChecker();

        // Without a context, BLE is assumed, so beacon shapes are registered and beacon rules are
        // kept.
        boolean ble = true;

        if (context != null)
            ble = PointServiceController.getInstance(context).isBleAvailable();

        for (Iterator<RuleDefinition> ruleIterator = ruleSet.iterator(); ruleIterator.hasNext(); ) {
            RuleDefinition rule = ruleIterator.next();

            // only rules with a check-in/out action register fences

            boolean has_checkoutaction = false;

            for (Action action : rule.getActions()) {
                if (action instanceof ZoneCheckInOutAction) {
                    has_checkoutaction = true;
                    break;
                }
            }

            if (has_checkoutaction) {

                //  if a rule with a particular key has already been processed we skip it

                boolean match = false;
                // Only the first rule with a given zone id registers fences; later rules of that
                // zone add no shapes.
                for (String repeat : repeats) {
                    if (repeat.equals(PointUtils.getZoneId(rule))) {
                        match = true;
                        break;
                    }
                }

                if (!match) {
                    boolean beaconOnly = false;

                    //if beacons are not available, amend the rule
                    //and remove any beacons
                    //unless the beacon is the top level item
                    //in which case simply ignore the rule

                    if (!ble) {
                        Condition topLevelTrigger = rule.getFilter();
                        // A rule whose root is a beacon is not registered at all when BLE is
                        // missing, and it is removed from ruleSet further down.
                        if (topLevelTrigger instanceof BeaconFilter) {
                            //do not check into this alert - it uses beacons
                            //the rule is removed from the rule set below
                            beaconOnly = true;
                        } else {
                            //filter out the beacon elements

                            stripBeaconConditions(topLevelTrigger);

                            //remove the beacons from the trigger list too...
                            Collection<Evaluable> triggers = PointUtils.collectEntries(rule);
                            // Removes beacons from the collection that collectEntries returned.
                            // Whether that reaches the rule depends on collectEntries, and the
                            // loop below calls it again.
                            Iterator<Evaluable> t = triggers.iterator();
                            while (t.hasNext()) {
                                Evaluable trigger = t.next();
                                if (trigger instanceof BeaconFilter) {
                                    t.remove();
                                }
                            }
                        }
                    }

                    if (!beaconOnly) {
                        Collection<Evaluable> items = PointUtils.collectEntries(rule);
                        for (Evaluable entry : items) {
                            if (entry instanceof FenceFilter) {
                                Fence fence = ((FenceFilter) entry).getFence();

                                Shape shape = fence.getShape();

                                // A null accuracy is indexed as High.
                                if (fence.getAccuracy() == Accuracy.High || fence.getAccuracy() == null) {
                                    fencesHigh.add(shape);
                                } else if (fence.getAccuracy() == Accuracy.Low) {

                                    // PathProximityChecker decides between the two low accuracy
                                    // indexes. Low2 is queried with accuracy circles, while Low1
                                    // is queried with points and segments.
                                    if (path2Checker.isValidShape(shape)) {
                                        fencesLow2.add(shape);
                                    } else {
                                        fencesLow1.add(shape);
                                    }
                                }
                            } else if (entry instanceof BeaconFilter) {
                                if (ble) {
                                    Beacon beacon = ((BeaconFilter) entry).getBeacon();
                                    beaconFences.add(beacon.getShape());
                                }
                            }
                        }

                        // The zone id is recorded only after registration, so a rule skipped as
                        // beacon-only does not stop a later rule of the same zone from
                        // registering.
                        repeats.add(PointUtils.getZoneId(rule));
                    }
                }
            }

            // drop time triggered rules, and beacon rules if there's no BLE support

            Condition conditionRoot = rule.getFilter();

            if (conditionRoot instanceof TimeTrigger) {
                ruleIterator.remove();
            } else if (conditionRoot instanceof BeaconFilter && !ble) {
                ruleIterator.remove();
            }
        }

        // iterate through all the rules in the ruleset to construct the list of new
        // states of the rules

        if (!ruleStates.isEmpty()) {
            // Records which zone keys were disabled or re-enabled in the outgoing states, so that
            // the rebuilt states below keep the same enabled flag.
            for (ServiceInfo oldState : ruleStates) {
                if (!oldState.isEnabled()) {
                    expiredRuleNames.add(oldState.getKey());
                } else if (expiredRuleNames.contains(oldState.getKey())) {
                    expiredRuleNames.remove(oldState.getKey());
                }
            }
        }

        // States are rebuilt for every rule left in ruleSet, including rules without fences.
        ruleStates.clear();

        for (RuleDefinition rule : ruleSet) {

            ZoneCheckInOutAction firstRuleAction = PointUtils.getZoneAction(rule);

            // Duplicates, as judged by ServiceInfo's equals, are skipped, so the first rule per
            // key sets the name, label and items.
            ServiceInfo state = new ServiceInfo(firstRuleAction.getKey());

            if (!ruleStates.contains(state)) {
                state.setName(firstRuleAction.getName());
                state.setLabel(firstRuleAction.getLabel());
                state.setActive(firstRuleAction.isActive());

                Collection<Evaluable> items = PointUtils.collectEntries(rule);
                for (Evaluable entry : items) {
                    if (entry instanceof FenceFilter) {
                        Fence fence = ((FenceFilter) entry).getFence();
                        state.addItem(fence);
                    } else if (entry instanceof BeaconFilter) {
                        Beacon beacon = ((BeaconFilter) entry).getBeacon();
                        String name = beacon.getMacAddress();
                        // A beacon with a non-empty MAC address renames the state after the beacon
                        // and marks filter rules as present.
                        if (name != null && name.length() > 0) {
                            state.setName(beacon.getName());
                            filterRulesPresent = true;
                        }
                    }
                }

                // Re-applies a disable carried over from an earlier rule set.
                if (expiredRuleNames.contains(firstRuleAction.getKey())) {
                    state.disable();
                }

                ruleStates.add(state);
            }
        }

        if (context != null) {
            // The new states are pushed to PointEngine, and each of its scan listeners receives
            // them.
            PointEngine.getInstance(context).setServices(ruleStates);

            for (ScanListener listener : PointEngine.getInstance(context).getListeners()) {
                listener.onResults(ruleStates);
            }
        }

        if (debugEnabled) {
            String log_message;
            log_message = "setRuleSet(): "
                    + "rules="
                    + ruleSet.size()
                    + " fencesHigh="
                    + fencesHigh.size()
                    + " fencesLow1="
                    + fencesLow1.size()
                    + " fencesLow2="
                    + fencesLow2.size();
            SessionLogger.logData(log_message, "sdk", context, true, true);
        }
    }

    /**
     * Suspending unregisters the callbacks. Resuming registers them again and, if a GPS fix was
     * used before, recomputes the fence-change time and re-runs evaluateRuleSet on that fix.
     * Because that fix is 0 m from lastLocation, only fencesLow2 is queried again.
     */
    protected synchronized void setSuspended(boolean suspended) {
        this.suspended = suspended;

        if (this.suspended) {
            PointServiceController.getInstance(context).removeFenceListener(this);
            if (PointServiceController.getInstance(context).isBleAvailable()) {
                PointServiceController.getInstance(context).removeBeaconListener(this);
            }
        } else {
            PointServiceController.getInstance(context).addFenceListener(this);
            if (PointServiceController.getInstance(context).isBleAvailable()) {
                PointServiceController.getInstance(context).addBeaconListener(this);
            }

            if (lastLocation != null) {
                evaluateFencesChangeTimestamp(lastLocation.getTime());
                evaluateRuleSet(lastLocation);
            }
        }
    }

    @Override
    public void onLocation(final Location location) {
        if (debugEnabled) Log.i(TAG, "onLocationChanged()");

        // Stored so that buildEvent can attach this fix to a check-in.
        currentLocation = location;

        // Entry checks run before exit checks for the same fix, so a check-out found here is
        // suppressed after any entry already handled.
        evaluateRuleSet(location);

        getRulesForLocation(location);
    }

    @Override
    public void onBeaconsFound(final Collection<Evaluable> foundBeacons, final Location location) {
        if (debugEnabled) Log.i(TAG, "onBeaconsDiscovered()");

        if (debugEnabled) {
            String log_message = "EE onBeaconsDiscovered(): "
                    + "hB=" + foundBeacons.size();
            SessionLogger.logData(log_message, "sdk", context, true, true);
        }

        currentLocation = location;

        // The location's time stands in as the scan time, and trigger is true, so matches build
        // events.
        evaluateBeacons(foundBeacons, location.getTime(), true);
    }


    @Override
    public void onBeaconsLost(final Collection<Evaluable> lostBeaconTriggers, final Location location) {
        if (debugEnabled) Log.i(TAG, "onBeaconsLost()");

        // Each rule that the tracker reports is suppressed until the location time plus its
        // suppression seconds. For example, 120 s gives time + 120000. The fence-change stamp is
        // then reset.
        ArrayList<RuleDefinition> rules = checkoutTracker.onBeaconsLost(lostBeaconTriggers, location);
        if (rules != null && rules.size() > 0) {
            for (RuleDefinition ruleTriggered : rules) {
                long rule_timestamp = location.getTime() + (long) (1000.0 * PointUtils.getSuppressionSeconds(ruleTriggered));
                rulesJustTriggered.put(ruleTriggered, rule_timestamp);
            }
            informFencesSetChange();
        }
    }

    /**
     * Uses a circle whose radius is the fix accuracy plus 30 around the fix, and collects every
     * rule that has a beacon whose shape equals a hit shape. It returns null when nothing matches,
     * and a rule can be listed once per matching entry and shape.
     */
    CopyOnWriteArrayList<RuleDefinition> getRulesTriggeredByLocation(Location location) {
        if (debugEnabled) Log.d(TAG, "getBeaconRulesTriggered()");

        CopyOnWriteArrayList<RuleDefinition> beaconRules = null;
        Circle triggerCircle = new Circle(location.getLatitude(), location.getLongitude(), location.getAccuracy() + 30.0);

        // Expired suppressions are removed first, even though this method does not read
        // rulesJustTriggered itself.
        expireTriggeredRules(location.getTime());

        Collection<Shape> hitGeometries = beaconFences.findAll(triggerCircle);

        if (hitGeometries != null) {
            for (Shape geometry : hitGeometries) {
                for (Iterator<RuleDefinition> iterator = ruleSet.iterator(); iterator.hasNext(); ) {
                    RuleDefinition rule = iterator.next();

                    Collection<Evaluable> items = PointUtils.collectEntries(rule);
                    for (Evaluable entry : items) {

                        if (entry instanceof BeaconFilter && ((BeaconFilter) entry).getBeacon().getShape().equals(geometry)) {
                            if (beaconRules == null) {
                                beaconRules = new CopyOnWriteArrayList<RuleDefinition>();
                            }

                            beaconRules.add(rule);
                        }
                    }
                }
            }
        }

        return beaconRules;
    }

    /**
     * After this the engine listens no more, the indexes and manager are null, and instance is
     * cleared. Any further use of this object throws, so getInstance must be called again.
     */
    void shutdown() {
        if (context != null) {
            LocationTracker.getInstance(context).stop();
            PointServiceController.getInstance(context).removeFenceListener(this);
            PointServiceController.getInstance(context).removeBeaconListener(this);
        }

        // The tracker and indexes are cleared before being dropped. instance is cleared last, so
        // the next getInstance builds a new engine.
        checkoutTracker.clear();
        checkoutTracker = null;

        fencesHigh.clear();
        fencesHigh = null;

        fencesLow1.clear();
        fencesLow1 = null;

        fencesLow2.clear();
        fencesLow2 = null;

        beaconFences.clear();
        beaconFences = null;

        instance = null;
    }

    /**
     * Asks the checkout tracker which rules the fix has left. Those rules are suppressed from the
     * fix time for their suppression seconds. Returns null after shutdown, when the tracker is
     * gone.
     */
    ArrayList<RuleDefinition> getRulesForLocation(final Location location) {
        ArrayList<RuleDefinition> rules = null;

        if (checkoutTracker != null) {
            rules = checkoutTracker.verifyCheckOut(location);
        }

        if (rules != null && rules.size() > 0) {
            for (RuleDefinition ruleTriggered : rules) {
                long rule_timestamp = location.getTime() + (long) (1000.0 * PointUtils.getSuppressionSeconds(ruleTriggered));
                rulesJustTriggered.put(ruleTriggered, rule_timestamp);
            }
            informFencesSetChange();
        }

        return rules;
    }

    /**
     * MAX makes the next isFencesSetChangeTimestampExpired call recompute the stamp and report
     * true.
     */
    void informFencesSetChange() {
        if (debugEnabled) Log.d(TAG, "informFencesSetChange()");
        fencesChangeTimestamp = Long.MAX_VALUE;
    }

    synchronized boolean isSuspended() {
        return suspended;
    }

    /**
     * Only fencesHigh and fencesLow1 are measured; fencesLow2 and beacons are not. It returns -1
     * when both are empty or neither distance is non-negative. For example, 120 and 80 give 80,
     * and -1 and 80 give 80.
     */
    double getClosestDistanceToFence(Location location) {
        if (debugEnabled) Log.d(TAG, "getClosestDistanceToFence()");

        double result = -1;

        if (fencesHigh.size() != 0 || fencesLow1.size() != 0) {
            // Expired suppressions are removed first; this also runs the index filter with fresher
            // suppression state.
            expireTriggeredRules(location.getTime());

            // calculate the nearest distance
            Circle currentLocation = new Circle(location.getLatitude(), location.getLongitude(), location.getAccuracy());

            Shape nearestHighAccuracyShape = fencesHigh.findNearest(currentLocation);
            Shape nearestLowAccuracyShape = fencesLow1.findNearest(currentLocation);

            DistanceCalculator<SphericalGeometry> distanceCalculator = new PolygonDistance();
            double nearestHighAccuracyDistance = distanceCalculator.distance(currentLocation, nearestHighAccuracyShape);
            double nearestLowAccuracyDistance = distanceCalculator.distance(currentLocation, nearestLowAccuracyShape);
            if (nearestHighAccuracyDistance >= 0 && nearestLowAccuracyDistance >= 0) {
                result = nearestHighAccuracyDistance < nearestLowAccuracyDistance ? nearestHighAccuracyDistance : nearestLowAccuracyDistance;
            } else if (nearestHighAccuracyDistance >= 0) {
                result = nearestHighAccuracyDistance;
            } else if (nearestLowAccuracyDistance >= 0) {
                result = nearestLowAccuracyDistance;
            }
        }

        return result;
    }

    boolean hasFilterRules() {
        return filterRulesPresent;
    }

    /**
     * A rule matches only if it is not suppressed past now, its zone is enabled, and its filter
     * passes with beaconLastSeen as loop sightings. A match suppresses the rule: check-out rules
     * for 86400000 ms (24 hours), other rules for their suppression seconds in ms. The cast comes
     * before the multiply, so 1.5 s gives 1000 ms here, where onBeaconsLost would give 1500.
     */
    private synchronized boolean evaluateRule(RuleDefinition activeRule, ShapeProvider match, Evaluable compoundCondition, long now, boolean trigger) {
        boolean ruleMatched = false;

        // The synchronized monitor is re-entrant, so calling isSuspended here does not block.
        if (isSuspended()) return ruleMatched;

        String log_message = "EE evaluateRule(): " + activeRule.getName();

        // check rulesJustTriggered

        boolean rule_just_triggered = false;

        // An entry whose end is at or before now does not suppress, even if it has not been
        // expired yet.
        if (rulesJustTriggered.containsKey(activeRule) && rulesJustTriggered.get(activeRule) > now) {
            rule_just_triggered = true;
            log_message += " found in rulesJustTriggered; mrtSuppressed=" + true;
        }

        // if not rulesJustTriggered

        if (rule_just_triggered == false) {
            // A zone with no state counts as disabled, so its rules never match.
            boolean ruleEnabled = isRuleEnabled(PointUtils.getZoneId(activeRule));

            if (ruleEnabled) {

                // check triggers

                boolean passedFilters = evaluateCondition(activeRule.getFilter(), now, beaconLastSeen);

                log_message += " filtersValid=" + passedFilters;

                if (passedFilters) {
                    ruleMatched = true;
                    long refractor_interval = PointUtils.isCheckOut(activeRule) ? 86400000 : 1000 * (long) PointUtils.getSuppressionSeconds(activeRule);
                    long rule_timestamp = now + refractor_interval;
                    rulesJustTriggered.put(activeRule, rule_timestamp);

                    // A new suppression end time can change the set of active fences, so the
                    // cached stamp is reset.
                    informFencesSetChange();
                }
            }
        }

        if (debugEnabled) {
            SessionLogger.logData(log_message, "sdk", context, true, true);
        }

        return ruleMatched;
    }

    /**
     * Evaluates every rule of a match and merges the actions of those that matched. When trigger
     * is true, one event is built for the first matched rule, carrying all the merged actions.
     * Matched check-out rules are handed to the checkout tracker with that event, or with an empty
     * notification when trigger is false.
     */
    private synchronized ArrayList<RuleDefinition> evaluateRuleGroup(final ConditionMatch match, long now, boolean trigger) {
        ArrayList<RuleDefinition> rulesMatched = new ArrayList<RuleDefinition>();

        HashSet<Action> actions = new HashSet<Action>();

        for (RuleDefinition candidateRule : match.getRules()) {
            boolean matched = evaluateRule(candidateRule, match.getSource(), match.getCondition(), now, trigger);

            if (matched) {
                rulesMatched.add(candidateRule);
                actions.addAll(candidateRule.getActions());
            }
        }

        if (rulesMatched.size() > 0) {
            CheckInNotification eventToReturn = new CheckInNotification();

            if (trigger)
                eventToReturn = buildEvent(rulesMatched.get(0), actions, match.getSource(), match.getCondition(), this.currentLocation);

            ArrayList<RuleDefinition> rulesWithCheckOutActions = new ArrayList<RuleDefinition>();

            //find the rules with only CheckOutActions
            for (RuleDefinition rule : rulesMatched) {
                if (PointUtils.isCheckOut(rule)) {
                    rulesWithCheckOutActions.add(rule);
                }
            }

            if (rulesWithCheckOutActions.size() > 0) {
                // Fence check-outs are tracked only for non-segment shapes; beacon sources use the
                // beacon tracker path.
                if ((match.getSource() instanceof Fence) && !(match.getSource().getShape() instanceof Segment)) {
                    checkoutTracker.addCheckoutFence(match.getCondition(), rulesWithCheckOutActions, eventToReturn);
                } else if (match.getSource() instanceof Beacon) {
                    checkoutTracker.addCheckoutBeacon(match.getCondition(), rulesWithCheckOutActions, eventToReturn);
                }
            }
        }

        return rulesMatched;
    }

    /**
     * Fills session data from the zone state, the location and the fence or beacon source, then
     * starts one AlertThread per action. The first ZoneCheckInOutAction builds a check-in and
     * starts a SubmitTask; later ones reuse it. Returns null when there is no such action.
     */
    private CheckInNotification buildEvent(RuleDefinition activeRule, Collection<Action> actionCollection, ShapeProvider match, Evaluable compoundCondition, Location compoundCentre) {
        CheckInNotification checkIn = null;

        long now = compoundCentre.getTime();
        ServiceInfo service = findRuleState(PointUtils.getZoneId(activeRule));

        SessionData sessionData = new SessionData();
        sessionData.setZone(service);
        sessionData.setLocation(compoundCentre);
        sessionData.setRuleId(activeRule.getName());

        if (match instanceof Fence) {
            sessionData.setFence((Fence) match);
            sessionData.setFenceId(((Fence) match).getDescription());
            sessionData.setApplicationId(((Fence) match).getApplicationId());
        } else if (match instanceof Beacon) {
            // The cast needs the match's condition to be a BeaconFilter, which holds when the
            // match comes from findMatchingRules.
            BeaconFilter gate = (BeaconFilter) compoundCondition;
            sessionData.setBeacon((Beacon) match);
            // For beacons, the beacon filter's own location replaces the fix set above.
            sessionData.setLocation(gate.getLocation());
            sessionData.setBeaconId(((Beacon) match).getStatus());
        }

        for (Action action : actionCollection) {

            (new AlertThread(context, action, sessionData)).start();

            if (action instanceof ZoneCheckInOutAction) {
                if (checkIn == null) {
                    final CheckinDataBuilder checkinDataBuilder = CheckinDataBuilder.getInstance(this.context);
                    checkIn = checkinDataBuilder.buildCheckin(sessionData);
                    SubmitTask task = new SubmitTask(context, checkIn);
                    task.start();
                }
            }
        }

        return checkIn;
    }

    /**
     * Returns null when suspended or when no rule matched. Before querying, it stamps
     * lastLocationTime so that accepts judges time conditions at this fix, and it expires both
     * suppressions and sightings.
     */
    private synchronized ArrayList<RuleDefinition> evaluateRuleSet(Location location) {

        if (isSuspended()) {
            return null;
        }

        this.lastLocationTime = location.getTime();
        expireTriggeredRules(location.getTime());
        expireBeaconSightings(location.getTime());

        String debug_message = "EE evaluateRuleSet(): " +
                "l=" +
                location.getLatitude() +
                "," +
                location.getLongitude() +
                "," +
                String.format("%.2f", location.getAccuracy()) +
                "," +
                location.getProvider() +
                ". ";

        // process for fences and update

        Collection<Shape> hit_geometries_low1 = null;
        Collection<Shape> hit_geometries_high = null;
        Collection<Shape> hit_geometries_low2 = null;

        // Only GPS and network fixes are evaluated. Fixes from any other provider query nothing
        // and return null.
        if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
            // GPS fixes with an accuracy worse than 35 are ignored entirely, and lastLocation is
            // not touched.
            if (location.getAccuracy() <= 35.0) {
                debug_message += " Evaluating GPS<=" + String.format("%.1f", 35.0) + ":";

                Shape coordinate = null;
                Point point = new Point(location.getLatitude(), location.getLongitude());

                // The first GPS fix is tested as a point. A fix at least 5 from the last queried
                // fix is tested as the segment between them, so crossing a fence between fixes is
                // still seen. A smaller move queries nothing, so the movement builds up against
                // the old lastLocation until it reaches 5.
                if (lastLocation == null) {
                    // bootstrap; evaluate the point
                    coordinate = point;
                } else if (lastLocation.distanceTo(location) >= 5.0) {
                    // evaluate the segment
                    Point previousPoint = new Point(lastLocation.getLatitude(), lastLocation.getLongitude());
                    coordinate = new Segment(previousPoint, point);
                } else {
                    // barely moved; don't fetch fences
                    debug_message += " travelled less than " + String.format("%.1f", 5.0);
                }

                if (coordinate != null) {
                    // fencesHigh needs an accuracy of at most 20, on top of the 35 limit applied
                    // to all GPS fixes.
                    if (fencesHigh.size() > 0 && location.getAccuracy() <= 20.0) {
                        debug_message += "High ";

                        // we last called the shape index with this location
                        lastLocation = location;
                        // Segments use findAllSet, while single points use findAll.
                        hit_geometries_high = coordinate instanceof Segment ? fencesHigh.findAllSet(coordinate) : fencesHigh.findAll(coordinate);
                    }

                    if (fencesLow1.size() > 0) {
                        debug_message += "Low1 ";

                        // we last called the shape index with this location
                        lastLocation = location;
                        hit_geometries_low1 = coordinate instanceof Segment ? fencesLow1.findAllSet(coordinate) : fencesLow1.findAll(coordinate);
                    }
                }

                // The circle query runs even when the fix barely moved, because it does not depend
                // on lastLocation.
                if (fencesLow2.size() > 0) {
                    debug_message += "Low2 ";

                    Circle coordinate2 = new Circle(new Point(location.getLatitude(), location.getLongitude()), location.getAccuracy());
                    hit_geometries_low2 = fencesLow2.findAllSet(coordinate2);
                }
            }
        } else if (location.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
            // Network uses only one polygon set
            lastLocation = null; // the next GPS fix gets evaluated always

            debug_message += " Evaluating NETWORK:";

            if (fencesLow2.size() > 0) {
                debug_message += "Low2 ";

                Circle coordinate2 = new Circle(new Point(location.getLatitude(), location.getLongitude()), location.getAccuracy());
                hit_geometries_low2 = fencesLow2.findAllSet(coordinate2);
            }
        }

        if (debugEnabled) {
            SessionLogger.logData(debug_message, "sdk", context, true, true);

            String hits_message = "EE evaluateRuleSet(): " +
                    "hitGeometriesHigh="
                    + (hit_geometries_high == null ? "null" : hit_geometries_high.size()) +
                    " hitGeometriesLow1="
                    + (hit_geometries_low1 == null ? "null" : hit_geometries_low1.size()) +
                    " hitGeometriesLow2="
                    + (hit_geometries_low2 == null ? "null" : hit_geometries_low2.size());
            SessionLogger.logData(hits_message, "sdk", context, true, true);
        }

        // consolidate

        if (hit_geometries_high == null)
            hit_geometries_high = new HashSet<Shape>();

        // Low hits are merged into the high collection, which is a new HashSet when fencesHigh was
        // not queried.
        if (hit_geometries_low1 != null) {
            hit_geometries_high.addAll(hit_geometries_low1);
        }

        if (hit_geometries_low2 != null) {
            hit_geometries_high.addAll(hit_geometries_low2);
        }

        // check for hits and trigger rules


        ArrayList<RuleDefinition> rulesMatched = null;

        // Always non-null at this point because of the consolidation above.
        if (hit_geometries_high != null) {
            Iterator<Shape> iterator = hit_geometries_high.iterator();

            while (iterator.hasNext()) {
                Object item = iterator.next();
                // Maps the hit shape back to the rules that own it, by identity.
                ConditionMatch match = findFenceRules((Shape) item);

                // add the hit condition to the sighting register
                markBeaconSeen(match.getCondition(), location.getTime());

                ArrayList<RuleDefinition> candidateRulesMatched = evaluateRuleGroup(match, location.getTime(), true);

                if (candidateRulesMatched != null && candidateRulesMatched.size() > 0) {
                    if (rulesMatched == null)
                        rulesMatched = new ArrayList<RuleDefinition>();

                    rulesMatched.addAll(candidateRulesMatched);
                }
            }
        }

        //remove the latest sightings of the matched rules
        removeBeaconRules(rulesMatched);

        return rulesMatched;
    }

    /**
     * After a match, the sightings of every fence and beacon entry of the matched rules are
     * cleared, so loop rules start counting again from zero.
     */
    private void removeBeaconRules(ArrayList<RuleDefinition> rules) {
        if (rules != null && rules.size() > 0) {
            for (RuleDefinition rule : rules) {
                Collection<Evaluable> items = PointUtils.collectEntries(rule);
                for (Evaluable entry : items) {
                    if (entry instanceof FenceFilter || entry instanceof BeaconFilter) {
                        beaconLastSeen.remove(entry);
                    }
                }
            }
        }
    }

    /**
     * Returns null when no rule has a fence with this exact shape object. A rule is added once per
     * matching entry.
     */
    private ConditionMatch findFenceRules(Shape shape) {
        ArrayList<RuleDefinition> candidateRules = new ArrayList<RuleDefinition>();
        Evaluable evaluable = null;
        Fence update = null;

        ConditionMatch match = null;

        // Shapes are compared by identity. When several fence conditions share the shape, the last
        // one found becomes the match's condition.
        for (RuleDefinition rule : ruleSet) {
            Collection<Evaluable> items = PointUtils.collectEntries(rule);
            for (Evaluable entry : items) {
                if (entry instanceof FenceFilter) {
                    FenceFilter fenceFilter = (FenceFilter) entry;
                    Fence fence = fenceFilter.getFence();
                    Shape candidateShape = fence.getShape();

                    if (candidateShape == shape) {
                        candidateRules.add(rule);
                        evaluable = entry;
                        update = fenceFilter.getFence();
                    }
                }
            }
        }

        if (candidateRules.size() > 0) {
            match = new ConditionMatch(candidateRules, evaluable, update);
        }

        return match;
    }

    /**
     * Follows the same steps as evaluateRuleSet for a beacon scan: it stamps lastLocationTime,
     * expires old state, records each seen BeaconFilter, evaluates its rules, and clears the
     * matched rules' sightings. Found items that are not BeaconFilters are ignored. Returns null
     * when suspended or when nothing matched.
     */
    synchronized ArrayList<RuleDefinition> evaluateBeacons(final Collection<Evaluable> foundBeacons, final long timestamp, boolean trigger) {
        ArrayList<RuleDefinition> rulesMatched = null;

        if (isSuspended()) {
            return rulesMatched;
        }

        this.lastLocationTime = timestamp;

        expireTriggeredRules(timestamp);
        expireBeaconSightings(timestamp);

        for (Evaluable seen : foundBeacons) {
            if (seen instanceof BeaconFilter) {
                ConditionMatch match = findMatchingRules((BeaconFilter) seen);

                // add beacons to debounce register
                markBeaconSeen(match.getCondition(), timestamp);

                ArrayList<RuleDefinition> candidateRulesMatched = evaluateRuleGroup(match, timestamp, trigger);

                if (candidateRulesMatched != null && candidateRulesMatched.size() > 0) {
                    if (rulesMatched == null) {
                        rulesMatched = new ArrayList<RuleDefinition>();
                    }

                    rulesMatched.addAll(candidateRulesMatched);
                }
            }
        }

        //remove the latest beacons
        removeBeaconRules(rulesMatched);

        return rulesMatched;
    }

    /**
     * Beacon filters are compared by identity. When several rules share the filter, all of them
     * are candidates, and the source is the beacon of the last one found.
     */
    private ConditionMatch findMatchingRules(BeaconFilter beaconFilter) {
        ConditionMatch match = null;
        ArrayList<RuleDefinition> candidateRules = new ArrayList<RuleDefinition>();

        Beacon source = null;

        // scan rules and find all group entries (rules) that contain the current beacon

        for (RuleDefinition rule : ruleSet) {
            Collection<Evaluable> entries = PointUtils.collectEntries(rule);
            for (Evaluable entry : entries) {
                if (entry instanceof BeaconFilter) {
                    BeaconFilter candidateBeaconFilter = (BeaconFilter) entry;
                    if (candidateBeaconFilter == beaconFilter) {
                        candidateRules.add(rule);
                        source = candidateBeaconFilter.getBeacon();
                    }
                }
            }
        }

        if (candidateRules.size() > 0) {
            match = new ConditionMatch(candidateRules, beaconFilter, source);
        }

        return match;
    }

    /**
     * An unknown key gives false, the same as a disabled zone.
     */
    private boolean isRuleEnabled(String key) {
        boolean ruleEnabled = false;
        ServiceInfo state = findRuleState(key);
        if (state != null)
            ruleEnabled = state.isEnabled();
        return ruleEnabled;
    }
}
