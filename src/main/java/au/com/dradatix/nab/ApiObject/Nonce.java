/*
 * Carries one nonce string; it has a setter and no getter.
 */
package au.com.dradatix.nab.ApiObject;

@SuppressWarnings("unused")
public class Nonce {

    private String nonce;

    public Nonce() {
    }

    public void setNonce(final String nonce) {
        this.nonce = nonce;
    }
}
