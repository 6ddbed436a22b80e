package au.com.melmeren.keyed;

/**
 * An action that a rule runs when it fires.
 */
public interface Keyed {
}
