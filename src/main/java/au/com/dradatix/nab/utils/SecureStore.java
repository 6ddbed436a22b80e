/*
 * Key-value string storage; SharedPrefsStore encrypts each value before saving it.
 */
package au.com.dradatix.nab.utils;

public interface SecureStore {

    String get(String key);
    void put(String key, String value);
}
