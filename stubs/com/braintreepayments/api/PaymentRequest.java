// Stand-in for the Braintree drop-in's PaymentRequest (a billing service, served only as an .aar):
// it carries the client token and the submit button's text to the stand-in drop-in activity.
package com.braintreepayments.api;

import android.content.Context;
import android.content.Intent;

import com.braintreepayments.api.dropin.BraintreePaymentActivity;

public class PaymentRequest {
    private String clientToken;
    private String submitButtonText;

    public PaymentRequest clientToken(String clientToken) {
        this.clientToken = clientToken;
        return this;
    }

    public PaymentRequest submitButtonText(String submitButtonText) {
        this.submitButtonText = submitButtonText;
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, BraintreePaymentActivity.class)
                .putExtra("clientToken", clientToken)
                .putExtra("submitButtonText", submitButtonText);
    }
}
