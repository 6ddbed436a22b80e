/*
 * Closes the progress dialog in both outcomes and records has_card as yes or no. It then forwards
 * the card or the error to the callback held by PaymentResultListener.
 */
package au.com.dradatix.nab.signup;

import android.app.ProgressDialog;

import au.com.dradatix.nab.ApiObject.Card;
import au.com.dradatix.nab.callback.ValueCallback;

class PaymentSaveCallback implements ValueCallback<Card> {
	final PaymentResultListener owner;
	final ProgressDialog dialog;

	PaymentSaveCallback(PaymentResultListener owner, ProgressDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onResult(Card value) {
		dialog.dismiss();
		owner.owner.preferences.put("has_card", "yes");
		owner.callback.onResult(value);
	}

	@Override
	public void onError(Exception e) {
		dialog.dismiss();
		owner.owner.preferences.put("has_card", "no");
		owner.callback.onError(e);
	}
}
