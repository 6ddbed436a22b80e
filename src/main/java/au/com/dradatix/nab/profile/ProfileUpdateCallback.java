/*
 * Passes the Profile from the API's updateProfile, via ProfileModelImpl.updateProfile, to the
 * caller's callback unchanged and forwards errors; here that caller is ProfileSaveCallback.
 */
package au.com.dradatix.nab.profile;

import au.com.dradatix.nab.ApiObject.Profile;
import au.com.dradatix.nab.callback.ValueCallback;

class ProfileUpdateCallback implements ValueCallback<Profile> {
    final ProfileModelImpl model;
    final ValueCallback callback;

    ProfileUpdateCallback(ProfileModelImpl model, ValueCallback callback) {
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onResult(Profile result) {
        callback.onResult(result);
    }

    @Override
    public void onError(Exception error) {
        callback.onError(error);
    }
}
