/*
 * Turns the mobile verification result into a SessionState holding the customer flag, SMS token,
 * card flag and photo flag, and passes it to the callback. Only request code 3789 with data is
 * acted on. Missing boolean extras count as false, and a missing token is null.
 */
package au.com.dradatix.nab.signup;

import android.content.Intent;
import android.util.Log;

import au.com.dradatix.nab.Activity.ActivityResultListener;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.model.SessionState;

class VerifyMobileResultListener implements ActivityResultListener {
	final ActivitySignUpView owner;
	final ValueCallback callback;

	VerifyMobileResultListener(ActivitySignUpView owner, ValueCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Logs every result that reaches this listener, other request codes included, along with
		// whether data was null.
		Log.d(ActivitySignUpView.TAG, "onActivityResult: " + requestCode + " " + (data == null));
		if (requestCode == 3789) {
			if (data != null) {
				SessionState state = new SessionState();
				state.setCustomer(data.getBooleanExtra("isCustomer", false));
				// The SMS token is stored on the state, and CustomerStatusCallback later passes it
				// on to personal details.
				state.setSmsToken(data.getStringExtra("smsToken"));
				state.setHasCard(data.getBooleanExtra("hasCard", false));
				state.setHasPhoto(data.getBooleanExtra("hasPhoto", false));
				callback.onResult(state);
			}
		}
	}
}
