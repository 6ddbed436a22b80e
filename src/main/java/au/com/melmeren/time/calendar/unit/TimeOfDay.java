/*
 * Plain hour, minute and second holder with no range checks; every field starts at 0.
 */
package au.com.melmeren.time.calendar.unit;

/**
 * A time of day.
 */
public class TimeOfDay {
    private int hour;
    private int minute;
    private int second;

    public int getHour() {
        return hour;
    }

    public void setHour(final int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(final int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    /**
     * The setter is named setSeconds while the getter is getSecond; TimeOfDayRange.getEnd calls it
     * by this name.
     */
    public void setSeconds(final int second) {
        this.second = second;
    }
}
