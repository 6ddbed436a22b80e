/*
 * Turns any 10-character string into +61 form by dropping its first character, so 0412345678
 * becomes +61412345678. Other lengths are returned unchanged.
 */
package au.com.dradatix.nab.util;

public class PhoneFormatter {
    public String formatPhone(String phone) {
        if (phone.length() == 10) {
            return "+61" + phone.substring(1, phone.length());
        } else {
            return phone;
        }
    }
}
