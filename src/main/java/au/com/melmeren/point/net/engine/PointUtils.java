package au.com.melmeren.point.net.engine;

import au.com.melmeren.data.model.action.ZoneCheckInOutAction;
import au.com.melmeren.data.model.condition.filter.BeaconFilter;
import au.com.melmeren.data.model.condition.filter.FenceFilter;
import au.com.melmeren.trip.Trip;
import au.com.melmeren.keyed.Keyed;
import au.com.melmeren.trigger.model.condition.Condition;
import au.com.melmeren.trigger.Evaluable;
import au.com.melmeren.trigger.variant.ConditionGroup;
import au.com.melmeren.trigger.model.rule.Rule;

import java.util.HashSet;
import java.util.Set;

class PointUtils
{
    static RuleConfig buildConfig(Trip trip)
    {
        RuleConfig entry = new RuleConfig();

        entry.setDescription(trip.getTitle());
        entry.setCenter(trip.getAnchor().getPosition());
        entry.setCenter(trip.getCenter());
        entry.setAppId(trip.getTag());
        entry.setDescription(trip.getTitle());
        entry.setApiKey(trip.getName());
        entry.setRadius(trip.getOffset());
        entry.setPriority(trip.getPriority());

        return entry;
    }

    static Set<Evaluable> collectEntries(Rule rule)
    {
        HashSet<Evaluable> result = new HashSet<>();

        collectLeaves(rule.getCondition(), result);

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

    static double getNumericValue(Rule alert)
    {
        double result = 0.0D;

        Set<Keyed> actions = alert.getActions();

        for (Keyed item : actions)
        {
            if (item instanceof ZoneCheckInOutAction)
            {
                result = ((ZoneCheckInOutAction) item).getNumericValue();
                break;
            }
        }

        return result;
    }

    static String getStringValue(Rule alert)
    {
        String result = "";

        Set<Keyed> actions = alert.getActions();

        for (Keyed item : actions)
        {
            if (item instanceof ZoneCheckInOutAction )
            {
                result = ((ZoneCheckInOutAction ) item).getStringValue();
                break;
            }
        }

        return result;
    }

    static boolean getFlag(Rule alert)
    {
        boolean result = false;

        Set<Keyed> actions = alert.getActions();

        for (Keyed item : actions)
        {
            if (item instanceof ZoneCheckInOutAction)
            {
                result = ((ZoneCheckInOutAction) item).isContainedInFence();
                break;
            }
        }

        return result;
    }

    static ZoneCheckInOutAction getFirstMatch(Rule alert)
    {
        ZoneCheckInOutAction result = null;

        Set<Keyed> actions = alert.getActions();

        for (Keyed item : actions)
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
