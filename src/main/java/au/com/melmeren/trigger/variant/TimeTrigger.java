package au.com.melmeren.trigger.variant;

import au.com.melmeren.rules.model.condition.Condition;

/**
 * A condition on the time alone.
 */
public abstract class TimeTrigger extends Condition {
}
