/*
 * The base of the rule action types. It holds the id, description and action name that every
 * action shares, offers only setters for them here, and marks each action as Keyed.
 */
package au.com.melmeren.engine.rules.keyed;

import au.com.melmeren.keyed.Keyed;

/**
 * An action that a rule runs when it fires.
 */
public abstract class Action implements Keyed {
    private String id;
    private String description;
    private String actionName;

    public void setId(final String id) {
        this.id = id;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setActionName(final String actionName) {
        this.actionName = actionName;
    }
}
