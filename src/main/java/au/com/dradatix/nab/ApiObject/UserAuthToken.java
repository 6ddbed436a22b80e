/*
 * Holds the results of authentication: an access token and its type, an SMS token, and a customer
 * flag. All are plain mutable fields with no validation.
 */
package au.com.dradatix.nab.ApiObject;

@SuppressWarnings("unused")
public class UserAuthToken {

    private String accessToken;
    private String tokenType;
    private String smsToken;
    private boolean isCustomer;

    public UserAuthToken() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getSmsToken() {
        return smsToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    /**
     * The flag defaults to false, so a token whose flag was never set reads as a non-customer.
     */
    public boolean isCustomer() {
        return isCustomer;
    }

    public void setAccessToken(final String accessToken) {
        this.accessToken = accessToken;
    }

    public void setIsCustomer(final boolean isCustomer) {
        this.isCustomer = isCustomer;
    }

    public void setSmsToken(final String smsToken) {
        this.smsToken = smsToken;
    }

    public void setTokenType(final String tokenType) {
        this.tokenType = tokenType;
    }

}
