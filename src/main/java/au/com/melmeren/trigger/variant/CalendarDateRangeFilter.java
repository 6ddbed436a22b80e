package au.com.melmeren.trigger.variant;

import au.com.melmeren.time.calendar.range.CalendarDateRange;

/**
 * Holds on the days of a calendar date range.
 */
public class CalendarDateRangeFilter extends TimeTrigger {
    /**
     * Null until set.
     */
    private CalendarDateRange value;

    public CalendarDateRange getValue() {
        return value;
    }

    public void setValue(final CalendarDateRange value) {
        this.value = value;
    }
}
