package au.com.dradatix.nab.ApiObject;

/**
 * code is the one the server returned for sms/code; userCode is what the user typed.
 */
@SuppressWarnings("unused")
public class RequestAuthToken {

    private String code;
    private String userCode;

    /**
     * Neither field has a getter. The order is code and then userCode, and both are Strings, so a
     * swap still compiles.
     */
    public RequestAuthToken(final String code, final String userCode) {
        this.code = code;
        this.userCode = userCode;
    }
}
