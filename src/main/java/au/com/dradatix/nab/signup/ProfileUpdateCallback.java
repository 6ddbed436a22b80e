/*
 * Receives the edited profile from the photo screen and sends it to the API, where
 * ProfileSavedCallback records the photo. It then moves on to the card step unless the flag named
 * smsFlow is set. routeStep fills that flag with hasCard.
 */
package au.com.dradatix.nab.signup;

import au.com.dradatix.nab.ApiObject.UpdateProfile;
import au.com.dradatix.nab.callback.CompletionCallback;
import au.com.dradatix.nab.callback.ValueCallback;

class ProfileUpdateCallback implements ValueCallback<UpdateProfile> {
	final SignUpPresenter owner;
	final CompletionCallback step;
	final boolean smsFlow;

	ProfileUpdateCallback(SignUpPresenter owner, CompletionCallback step, boolean smsFlow) {
		this.owner = owner;
		this.step = step;
		this.smsFlow = smsFlow;
	}

	@Override
	public void onResult(UpdateProfile value) {
		owner.api.rebuildService();
		owner.api.updateProfile(value, new ProfileSavedCallback(this));
		if (!smsFlow) {
			owner.proceed(step);
		}
	}

	@Override
	public void onError(Exception e) {
		step.onError(e);
	}
}
