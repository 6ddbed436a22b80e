package au.com.melmeren.engine.rules.core;

import au.com.melmeren.engine.rules.keyed.Action;
import au.com.melmeren.rules.model.condition.Condition;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A rule: a filter and the actions to run when it matches. Rules keep identity equality: the
 * engine keys its state by instance.
 */
public class RuleDefinition {
    private String name;
    private String description;
    private Condition filter;
    /**
     * LinkedHashSet keeps insertion order and drops duplicates. The action classes here define no
     * equals, so only the same instance counts as a duplicate.
     */
    private Set<Action> actions = new LinkedHashSet<>();

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public Condition getFilter() {
        return filter;
    }

    public void setFilter(final Condition filter) {
        this.filter = filter;
    }

    /**
     * The actions in the order the server listed them.
     */
    public Set<Action> getActions() {
        // Returns the live set, so changes to it change the rule.
        return actions;
    }

    /**
     * Copies the list, so later changes to it do not reach the rule; a null list throws.
     */
    public void setActions(final ArrayList<Action> actions) {
        this.actions = new LinkedHashSet<>(actions);
    }
}
