/*
 * Bundles an SMS token with the user's first name, last name and email address, all set at
 * construction. Only smsToken can be read back.
 */
package au.com.dradatix.nab.ApiObject;

@SuppressWarnings("unused")
public class UserToken {

    private String smsToken;
    private String firstName;
    private String lastName;
    private String emailAddress;

    public UserToken(final String smsToken, final String firstName, final String lastName,
            final String emailAddress) {
        this.smsToken = smsToken;
        this.firstName = firstName;
        this.lastName = lastName;
        this.emailAddress = emailAddress;
    }

    public String getSmsToken() {
        return smsToken;
    }
}
