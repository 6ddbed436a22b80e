package au.com.melmeren.time.calendar.range;

import java.util.Date;

/**
 * A span of time: the start instant and its length in seconds.
 */
public class DateRange {
    private Date start;
    private double interval;

    public void setStart(final Date start) {
        this.start = start;
    }

    public void setInterval(final double interval) {
        this.interval = interval;
    }

    /**
     * The length in seconds, or null when there is none.
     */
    public Double getDuration() {
        return interval > 0 ? interval : null;
    }
}
