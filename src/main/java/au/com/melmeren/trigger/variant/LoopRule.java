package au.com.melmeren.trigger.variant;

import au.com.melmeren.rules.model.condition.Condition;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds when a share (rate, in percent) of its conditions were crossed within its duration, in
 * seconds.
 */
public class LoopRule extends Condition {
    private long duration;
    private double rate;
    private Set<Condition> items = new HashSet<>();

    public long getDuration() {
        return duration;
    }

    public void setDuration(final long duration) {
        this.duration = duration;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(final double rate) {
        this.rate = rate;
    }

    public Set<Condition> getItems() {
        // Returns the live set, which starts empty; conditions match by identity, so the same
        // instance counts only once.
        return items;
    }

    public void setItems(final HashSet<Condition> items) {
        this.items = items;
    }
}
