package au.com.dradatix.nab.utils;

/**
 * Key/value store whose get returns nothing; SecureStore has the form that returns values.
 */
public interface ValueStore {
    void put(String key, String value);
    void get(String key);
}
