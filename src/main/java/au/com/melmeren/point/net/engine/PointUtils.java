/*
 * Static helpers that pull data out of rule definitions: spatial filters from the condition tree,
 * and zone settings from the rule's first zone check-in/out action. Each zone getter scans the
 * rule's action set and stops at the first ZoneCheckInOutAction it finds, returning a fixed
 * default when there is none.
 */
package au.com.melmeren.point.net.engine;

import au.com.melmeren.application.model.action.ZoneCheckInOutAction;
import au.com.melmeren.application.model.filter.spatial.BeaconFilter;
import au.com.melmeren.application.model.filter.spatial.FenceFilter;
import au.com.melmeren.trip.Beacon;
import au.com.melmeren.engine.rules.keyed.Action;
import au.com.melmeren.rules.model.condition.Condition;
import au.com.melmeren.trigger.Evaluable;
import au.com.melmeren.trigger.variant.ConditionGroup;
import au.com.melmeren.engine.rules.core.RuleDefinition;

import java.util.HashSet;
import java.util.Set;

class PointUtils
{
    /**
     * Copies a beacon's identity, position, range and transmit power into a new RuleConfig.
     */
    static RuleConfig buildConfig(Beacon beacon)
    {
        RuleConfig entry = new RuleConfig();

        entry.setDescription(beacon.getDescription());
        entry.setId(beacon.getId());
        entry.setCenter(beacon.getCenter());
        entry.setMacAddress(beacon.getMacAddress());
        entry.setDescription(beacon.getDescription());
        entry.setName(beacon.getName());
        entry.setRange(beacon.getRange());
        entry.setTxPower(beacon.getTxPower());

        return entry;
    }

    /**
     * Returns the fence and beacon filters found anywhere in the rule's condition tree; a rule
     * with no spatial filters yields an empty set.
     */
    static Set<Evaluable> collectEntries(RuleDefinition rule)
    {
        HashSet<Evaluable> result = new HashSet<>();

        collectLeaves(rule.getFilter(), result);

        return result;
    }

    // Walks nested condition groups and collects the fence and beacon filters
    private static void collectLeaves(Condition rule, Set<Evaluable> output)
    {
        if (rule instanceof ConditionGroup)
        {
            for (Condition item : ((ConditionGroup) rule).getConditions())
            {
                collectLeaves(item, output);
            }
        }
        else if (rule instanceof FenceFilter)
        {
            output.add((FenceFilter) rule);
        }
        else if (rule instanceof BeaconFilter)
        {
            output.add((BeaconFilter)rule);
        }
    }

    /**
     * Returns 0.0 when the rule has no zone action; if it has more than one, the value comes from
     * whichever one the set yields first.
     */
    static double getSuppressionSeconds(RuleDefinition alert)
    {
        double result = 0.0D;

        Set<Action> actions = alert.getActions();

        for (Action item : actions)
        {
            if (item instanceof ZoneCheckInOutAction)
            {
                result = ((ZoneCheckInOutAction) item).getSuppressionSeconds();
                break;
            }
        }

        return result;
    }

    /**
     * Returns an empty string, not null, when no zone action is present.
     */
    static String getZoneId(RuleDefinition alert)
    {
        String result = "";

        Set<Action> actions = alert.getActions();

        for (Action item : actions)
        {
            if (item instanceof ZoneCheckInOutAction )
            {
                result = ((ZoneCheckInOutAction ) item).getKey();
                break;
            }
        }

        return result;
    }

    /**
     * Defaults to false, so a rule without a zone action is treated as a check-in.
     */
    static boolean isCheckOut(RuleDefinition alert)
    {
        boolean result = false;

        Set<Action> actions = alert.getActions();

        for (Action item : actions)
        {
            if (item instanceof ZoneCheckInOutAction)
            {
                result = ((ZoneCheckInOutAction) item).isCheckOut();
                break;
            }
        }

        return result;
    }

    /**
     * Returns null when the rule has no ZoneCheckInOutAction, so callers must check for null.
     */
    static ZoneCheckInOutAction getZoneAction(RuleDefinition alert)
    {
        ZoneCheckInOutAction result = null;

        Set<Action> actions = alert.getActions();

        for (Action item : actions)
        {
            if (item instanceof ZoneCheckInOutAction )
            {
                result = (ZoneCheckInOutAction)item;
                break;
            }
        }

        return result;
    }
}
