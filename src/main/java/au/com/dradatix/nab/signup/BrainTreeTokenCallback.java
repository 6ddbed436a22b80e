/*
 * Stores the client token returned by the API on the presenter, where proceed later passes it to
 * the card screen. A null token leaves the previous value in place.
 */
package au.com.dradatix.nab.signup;

import au.com.dradatix.nab.ApiObject.BrainTreeToken;
import au.com.dradatix.nab.callback.ValueCallback;

class BrainTreeTokenCallback implements ValueCallback<BrainTreeToken> {
	final SignUpPresenter owner;

	BrainTreeTokenCallback(SignUpPresenter owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(BrainTreeToken value) {
		if (value.getClientToken() != null) {
			owner.clientToken = value.getClientToken();
		}
	}

	@Override
	public void onError(Exception e) {

	}
}
