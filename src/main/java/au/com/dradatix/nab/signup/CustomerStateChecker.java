/*
 * Loads the user state by sending the view through mobile verification. The caller's callback is
 * wrapped in CustomerStateCallback, so non-customers come back with their photo and card flags
 * cleared.
 */
package au.com.dradatix.nab.signup;

import au.com.dradatix.nab.callback.ProfileService;
import au.com.dradatix.nab.callback.UserStateLoader;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.model.SessionState;

public class CustomerStateChecker implements UserStateLoader {
	public CustomerStateChecker(ProfileService view) {
		this.view = view;
	}

	@Override
	public void loadUserState(ValueCallback<SessionState> callback) {
		view.fetchUserState(new CustomerStateCallback(this, callback));
	}

	private ProfileService view;
}
