package au.com.melmeren.trigger.variant;

import au.com.melmeren.time.calendar.range.DateRange;

/**
 * Holds during a span of time.
 */
public class TimeInterval extends TimeTrigger {
    private DateRange value;

    /**
     * The value is a start instant plus a length in seconds; see DateRange.
     */
    public void setValue(final DateRange value) {
        this.value = value;
    }
}
