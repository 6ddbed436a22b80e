// Stand-in for the Braintree drop-in payment screen (a billing service). No card can be taken here:
// it answers RESULT_CANCELED, unless a test's own call to setTestNonce has set the nonce that it
// then returns, once, under EXTRA_PAYMENT_METHOD_NONCE.
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.braintreepayments.api.models.PaymentMethodNonce;

public class BraintreePaymentActivity extends Activity {
    public static final String EXTRA_PAYMENT_METHOD_NONCE =
            "com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE";
    private static String testNonce;

    /** For tests only: the nonce that the next drop-in screen returns. */
    public static synchronized void setTestNonce(String nonce) {
        testNonce = nonce;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String nonce;
        synchronized (BraintreePaymentActivity.class) {
            nonce = testNonce;
            testNonce = null;
        }
        if (nonce == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PAYMENT_METHOD_NONCE, new PaymentMethodNonce(nonce)));
        }
        finish();
    }
}
