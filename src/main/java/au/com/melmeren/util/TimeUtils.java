package au.com.melmeren.util;

import java.util.Date;

/**
 * Compares times to the millisecond; a null time sorts first.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    public static int compare(final Date a, final Date b) {
        // Two nulls compare as equal here, before the null checks below.
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        return a.compareTo(b);
    }
}
