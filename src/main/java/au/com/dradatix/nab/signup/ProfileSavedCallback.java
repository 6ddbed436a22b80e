/*
 * Marks has_photo as yes in preferences once the server accepts the profile update; onError does
 * nothing.
 */
package au.com.dradatix.nab.signup;

import au.com.dradatix.nab.ApiObject.Profile;
import au.com.dradatix.nab.callback.ValueCallback;

class ProfileSavedCallback implements ValueCallback<Profile> {
	final ProfileUpdateCallback parent;

	ProfileSavedCallback(ProfileUpdateCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(Profile p) {
		parent.owner.preferences.put("has_photo", "yes");
	}

	@Override
	public void onError(Exception e) {

	}
}
