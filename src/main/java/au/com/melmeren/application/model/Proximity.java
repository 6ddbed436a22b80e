package au.com.melmeren.application.model;

/**
 * How near a beacon is, from its signal.
 */
public enum Proximity {
    /**
     * Unknown comes first with ordinal 0; reordering the constants changes ordinals and compareTo
     * results.
     */
    Unknown, Immediate, Near, Far
}
