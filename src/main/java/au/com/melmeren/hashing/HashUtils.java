package au.com.melmeren.hashing;

/**
 * Null-safe hash of shapes and placements, consistent with GeoUtils.areEqual.
 */
public final class HashUtils {
    private HashUtils() {
    }

    public static int hashOf(final Object value) {
        // Null hashes to 0, the same as the null branches in the shapes' hashCode methods.
        return value != null ? value.hashCode() : 0;
    }
}
