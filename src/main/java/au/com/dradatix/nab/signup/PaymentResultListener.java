/*
 * Handles the result of the payment screen. On success it reads the payment method nonce, shows a
 * progress dialog the user cannot cancel, and sends the nonce to the API to add the card.
 * PaymentSaveCallback then closes the dialog and reports the outcome. Result codes 2 to 4 show a
 * network-failure message, and any other code, a cancel included, does nothing.
 */
package au.com.dradatix.nab.signup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.Activity.ActivityResultListener;
import au.com.dradatix.nab.ApiObject.Nonce;
import au.com.dradatix.nab.callback.ValueCallback;

import com.braintreepayments.api.models.PaymentMethodNonce;

class PaymentResultListener implements ActivityResultListener {
	final ActivitySignUpView owner;
	final ValueCallback callback;

	PaymentResultListener(ActivitySignUpView owner, ValueCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 3702) {
			switch (resultCode) {
				case Activity.RESULT_OK:
					PaymentMethodNonce result = data.getParcelableExtra(
							"com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE");
					Nonce nonce = new Nonce();
					nonce.setNonce(result.getNonce());
					owner.api.rebuildService();
					ProgressDialog dialog = new ProgressDialog(owner.activity);
					dialog.setMessage("Saving...");

					dialog.setCancelable(false);
					dialog.show();
					owner.api.addCard(nonce, new PaymentSaveCallback(this, dialog));
					break;
				// error results of the payment screen
				case 2:
				case 3:
				case 4:
					owner.messages.show(R.string.network_failed);
					break;
			}
		}
	}
}
