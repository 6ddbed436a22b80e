package au.com.melmeren.rules.model.condition;

/**
 * A rule's filter: a node of the condition tree. Conditions keep identity equality: the engine
 * matches them by instance.
 */
public abstract class Condition {
    /**
     * Null until setId; equals is not overridden, so two conditions with the same id are still
     * different.
     */
    private String id;
    private String description;
    private String label;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setLabel(final String label) {
        this.label = label;
    }
}
