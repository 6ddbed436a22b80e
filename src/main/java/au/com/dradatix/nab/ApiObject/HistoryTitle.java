package au.com.dradatix.nab.ApiObject;

/**
 * A date header of the order history with the number of orders on that date.
 */
public class HistoryTitle {

    private String date;
    private int count;

    /**
     * count is not final. A header can be made first and its count set later through setCount.
     */
    public HistoryTitle(final String date, final int count) {
        this.date = date;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getDate() {
        return date;
    }

    public void setCount(final int count) {
        this.count = count;
    }
}
