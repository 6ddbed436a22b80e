package au.com.melmeren.time.calendar.range;

import au.com.melmeren.time.calendar.unit.CalendarDate;

import java.util.Calendar;

/**
 * A run of days: the start date and the number of days after it that the range lasts.
 */
public class CalendarDateRange {
    private CalendarDate start;
    private int interval;

    public CalendarDate getStart() {
        return start;
    }

    public void setStart(final CalendarDate start) {
        this.start = start;
    }

    public void setInterval(final int interval) {
        this.interval = interval;
    }

    /**
     * The last day of the range.
     */
    public CalendarDate getEnd() {
        Calendar calendar = Calendar.getInstance();
        // Clears the time fields so that only the date is set, with midnight as the time.
        calendar.clear();
        // Calendar months are 0-based while CalendarDate months are 1-based, hence the minus one
        // here and the plus one below.
        calendar.set(start.getYear(), start.getMonth() - 1, start.getDay());
        // Rolls over month and year ends; for example day 30 of a 31-day month plus 3 gives day 2
        // of the next month, and an interval of 0 gives the start.
        calendar.add(Calendar.DATE, interval);
        CalendarDate end = new CalendarDate();
        end.setYear(calendar.get(Calendar.YEAR));
        end.setMonth(calendar.get(Calendar.MONTH) + 1);
        end.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        return end;
    }
}
