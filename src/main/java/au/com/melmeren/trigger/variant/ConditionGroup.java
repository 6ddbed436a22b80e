/*
 * Condition node holding child conditions and an Operator to combine them; the set starts empty
 * and the operator starts null.
 */
package au.com.melmeren.trigger.variant;

import au.com.melmeren.rules.model.condition.Condition;

import java.util.HashSet;
import java.util.Set;

/**
 * Conditions combined by an operator.
 */
public class ConditionGroup extends Condition {
    private Operator operator;
    /**
     * Condition does not override equals, so the set keeps distinct instances even when two hold
     * the same values.
     */
    private Set<Condition> conditions = new HashSet<>();

    public Operator getOperator() {
        return operator;
    }

    public void setOperator(final Operator operator) {
        this.operator = operator;
    }

    public Set<Condition> getConditions() {
        return conditions;
    }

    public void setConditions(final HashSet<Condition> conditions) {
        this.conditions = conditions;
    }
}
