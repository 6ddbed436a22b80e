/*
 * Holds an access token and its token type. Both have getters only, with no setter or constructor
 * argument.
 */
package au.com.dradatix.nab.ApiObject;

@SuppressWarnings("unused")
public class ReceivedAuthToken {

    private String accessToken;
    private String tokenType;

    public ReceivedAuthToken() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }
}
