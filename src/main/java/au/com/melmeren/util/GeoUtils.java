package au.com.melmeren.util;

/**
 * Null-safe equality of shapes and placements, by their own value equality.
 */
public final class GeoUtils {
    private GeoUtils() {
    }

    public static boolean areEqual(final Object a, final Object b) {
        // Two nulls are equal and a null never equals a non-null; otherwise the answer rests on
        // a.equals(b).
        return a == b || (a != null && a.equals(b));
    }
}
