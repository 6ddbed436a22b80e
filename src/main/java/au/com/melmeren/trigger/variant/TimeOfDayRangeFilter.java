/*
 * Time condition wrapping one TimeOfDayRange, which may run past midnight; the value is null until
 * setValue is called.
 */
package au.com.melmeren.trigger.variant;

import au.com.melmeren.time.calendar.range.TimeOfDayRange;

/**
 * Holds during a span of each day.
 */
public class TimeOfDayRangeFilter extends TimeTrigger {
    private TimeOfDayRange value;

    public TimeOfDayRange getValue() {
        return value;
    }

    public void setValue(final TimeOfDayRange value) {
        this.value = value;
    }
}
