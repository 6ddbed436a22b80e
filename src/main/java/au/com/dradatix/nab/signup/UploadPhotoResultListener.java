/*
 * Handles the result of the photo upload screen for request code 3701. When the screen reports a
 * change, it builds an UpdateProfile holding only the downloadUrl extra, in the fifth constructor
 * slot, and passes it to the callback. An unchanged or data-less result makes no callback.
 */
package au.com.dradatix.nab.signup;

import android.app.Activity;
import android.content.Intent;

import au.com.dradatix.nab.Activity.ActivityResultListener;
import au.com.dradatix.nab.Activity.ProfileActivity;
import au.com.dradatix.nab.ApiObject.UpdateProfile;
import au.com.dradatix.nab.callback.ValueCallback;

class UploadPhotoResultListener implements ActivityResultListener {
	final ActivitySignUpView owner;
	final ValueCallback callback;

	UploadPhotoResultListener(ActivitySignUpView owner, ValueCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 3701) {
			// result code 400 restarts the profile screen
			if (resultCode == 400 && owner.activity instanceof ProfileActivity) {

				Activity activity = owner.activity;
				// The current profile activity is finished and started again with its same intent,
				// and no callback is made.
				activity.finish();
				owner.activity.startActivity(owner.activity.getIntent());
			} else if (data != null) {
				if (data.getBooleanExtra("changed", false)) {
					UpdateProfile profile = new UpdateProfile(null, null, null, null,
							data.getStringExtra("downloadUrl"), null);
					callback.onResult(profile);
				}
			}
		}
	}
}
