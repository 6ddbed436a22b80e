package au.com.melmeren.trip;

/**
 * The platform a beacon applies to. Both covers IOS and Android together.
 */
public enum Platform {
    IOS, Android, Both
}
