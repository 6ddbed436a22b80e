/*
 * Holds a received SMS code with the expected user code length. Both are package-visible Strings,
 * so the length must be parsed before it can be used as a number.
 */
package au.com.dradatix.nab.ApiObject;

public class ReceivedSMSToken {
    String code;
    String userCodeLength;

    public ReceivedSMSToken() {

    }

    public String getCode() {
        return code;
    }

    public String getUserCodeLength() {
        return userCodeLength;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUserCodeLength(String userCodeLength) {
        this.userCodeLength = userCodeLength;
    }
}
