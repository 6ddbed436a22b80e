/*
 * Value holder tying a list of rule definitions to one Evaluable condition and a ShapeProvider,
 * all set by the constructor and read through package-private getters.
 */
package au.com.melmeren.point.net.engine;

import au.com.melmeren.geometry.shapes.ShapeProvider;
import au.com.melmeren.trigger.Evaluable;
import au.com.melmeren.engine.rules.core.RuleDefinition;

import java.util.ArrayList;

class ConditionMatch
{
    private ArrayList<RuleDefinition> rules;
    private Evaluable condition;
    private ShapeProvider source;

    public ConditionMatch(ArrayList<RuleDefinition> rules, Evaluable condition, ShapeProvider source)
    {
        // The list is stored as passed, not copied, so later changes by the caller show through
        // getRules.
        this.rules = rules;
        this.condition = condition;
        this.source = source;
    }

    ShapeProvider getSource() { return source; }
    Evaluable getCondition() { return condition; }
    ArrayList<RuleDefinition> getRules() { return rules; }
}
