/*
 * Ends the card step. A saved card marks has_card as yes in preferences before the flow's
 * completion callback runs, and a failure goes straight to that callback.
 */
package au.com.dradatix.nab.signup;

import au.com.dradatix.nab.ApiObject.Card;
import au.com.dradatix.nab.callback.CompletionCallback;
import au.com.dradatix.nab.callback.ValueCallback;

class CardSavedCallback implements ValueCallback<Card> {
	final SignUpPresenter owner;
	final CompletionCallback step;

	CardSavedCallback(SignUpPresenter owner, CompletionCallback step) {
		this.owner = owner;
		this.step = step;
	}

	@Override
	public void onResult(Card value) {
		owner.preferences.put("has_card", "yes");
		step.onComplete();
	}

	@Override
	public void onError(Exception e) {
		step.onError(e);
	}
}
