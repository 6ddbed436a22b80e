/*
 * A batch of rule definitions with the date range and area in which they apply. These are plain
 * properties, and rules stays null until setRules is called.
 */
package au.com.melmeren.engine.rules.core;

import au.com.melmeren.geometry.shapes.Shape;
import au.com.melmeren.time.calendar.range.DateRange;

import java.util.HashSet;
import java.util.Set;

/**
 * The rules the server hands out for an area, and how long they stay valid.
 */
public class RuleSet {
    private String id;
    private DateRange validDateRange;
    private Shape validArea;
    private Set<RuleDefinition> rules;

    public void setId(final String id) {
        this.id = id;
    }

    public DateRange getValidDateRange() {
        return validDateRange;
    }

    public void setValidDateRange(final DateRange validDateRange) {
        this.validDateRange = validDateRange;
    }

    public Shape getValidArea() {
        return validArea;
    }

    public void setValidArea(final Shape validArea) {
        this.validArea = validArea;
    }

    public Set<RuleDefinition> getRules() {
        return rules;
    }

    /**
     * The given HashSet is held, not copied. Because RuleDefinition keeps identity equality, two
     * separately built rules with the same content both stay in it.
     */
    public void setRules(final HashSet<RuleDefinition> rules) {
        this.rules = rules;
    }
}
