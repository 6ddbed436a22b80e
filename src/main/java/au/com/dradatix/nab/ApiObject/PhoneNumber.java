/*
 * Wraps one phone number string, fixed at construction, with no getter.
 */
package au.com.dradatix.nab.ApiObject;

@SuppressWarnings("unused")
public class PhoneNumber {

    private String phoneNumber;

    public PhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
