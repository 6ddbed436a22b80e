package au.com.dradatix.nab.signup;

import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.model.SessionState;

/**
 * For users who are not customers, the photo and card flags are forced to false, whatever the screen
 * reported.
 */
class CustomerStateCallback implements ValueCallback<SessionState> {
	final CustomerStateChecker owner;
	final ValueCallback callback;

	CustomerStateCallback(CustomerStateChecker owner, ValueCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onResult(SessionState state) {
		if (!state.isCustomer()) {
			state.setHasCard(false);
			state.setHasPhoto(false);
		}
		callback.onResult(state);
	}

	@Override
	public void onError(Exception e) {
		callback.onError(e);
	}
}
