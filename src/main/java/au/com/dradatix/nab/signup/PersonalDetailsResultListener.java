/*
 * Turns the personal details result into a SessionState that holds only the photo and card flags,
 * and passes it to the callback; a missing extra counts as false. A result without data, or with
 * another request code, makes no callback, whatever its result code.
 */
package au.com.dradatix.nab.signup;

import android.content.Intent;

import au.com.dradatix.nab.Activity.ActivityResultListener;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.model.SessionState;

/**
 * Only the photo and card flags are read here. Customer flag and SMS token keep their defaults.
 */
class PersonalDetailsResultListener implements ActivityResultListener {
	final ActivitySignUpView owner;
	final ValueCallback callback;

	PersonalDetailsResultListener(ActivitySignUpView owner, ValueCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 3790) {
			if (data != null) {
				SessionState state = new SessionState();
				state.setHasPhoto(data.getBooleanExtra("hasPhoto", false));
				state.setHasCard(data.getBooleanExtra("hasCard", false));

				callback.onResult(state);
			}
		}
	}
}
