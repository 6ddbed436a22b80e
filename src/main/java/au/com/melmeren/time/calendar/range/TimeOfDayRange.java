package au.com.melmeren.time.calendar.range;

import au.com.melmeren.time.calendar.unit.TimeOfDay;

/**
 * A span of the day: the start time and its length in seconds. It may run past midnight.
 */
public class TimeOfDayRange {
    private TimeOfDay start;
    private double interval;

    public TimeOfDay getStart() {
        return start;
    }

    public void setStart(final TimeOfDay start) {
        this.start = start;
    }

    public void setInterval(final double interval) {
        this.interval = interval;
    }

    /**
     * The time the span ends, on the same day or the next.
     */
    public TimeOfDay getEnd() {
        // Any fractional part of the interval is dropped, and the total wraps at 86400. For
        // example 23:00:00 (82800) plus 7200 gives 90000, which wraps to 3600, or 01:00:00.
        long seconds = (start.getHour() * 3600L + start.getMinute() * 60L + start.getSecond() + (long) interval) % 86400L;
        TimeOfDay end = new TimeOfDay();
        end.setHour((int) (seconds / 3600));
        end.setMinute((int) (seconds / 60 % 60));
        end.setSeconds((int) (seconds % 60));
        return end;
    }

    public boolean isAllDay() {
        // A span of 24 hours or longer covers the whole day.
        return interval >= 86400;
    }
}
