/*
 * Holds a Braintree client token; the class gives no setter or constructor argument for it.
 */
package au.com.dradatix.nab.ApiObject;

@SuppressWarnings("unused")
public class BrainTreeToken {

    private String clientToken;

    public BrainTreeToken() {
    }

    public String getClientToken() {
        return clientToken;
    }
}
