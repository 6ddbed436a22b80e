/*
 * String-to-string encryption contract that SharedPrefsStore applies to every stored value.
 */
package au.com.dradatix.nab.utils;

public interface Encryptor {

    String encrypt(String value);
    String decrypt(String value);
}
