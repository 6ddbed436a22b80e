/*
 * Plain year, month and day holder with no range checks; every field starts at 0.
 */
package au.com.melmeren.time.calendar.unit;

/**
 * A calendar date; the month is 1-based.
 */
public class CalendarDate {
    private int year;
    /**
     * 1 for January; CalendarDateRange.getEnd subtracts 1 before handing it to Calendar, whose
     * months start at 0.
     */
    private int month;
    private int day;

    public int getYear() {
        return year;
    }

    public void setYear(final int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(final int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(final int day) {
        this.day = day;
    }
}
