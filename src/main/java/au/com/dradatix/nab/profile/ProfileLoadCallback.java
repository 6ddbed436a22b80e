/*
 * Passes the Profile from the API's getProfile, called by ProfileModelImpl.loadProfile, to a
 * presenter callback such as ProfileFetchCallback or ProfileRefreshCallback, and forwards errors
 * unchanged.
 */
package au.com.dradatix.nab.profile;

import au.com.dradatix.nab.ApiObject.Profile;
import au.com.dradatix.nab.callback.ValueCallback;

class ProfileLoadCallback implements ValueCallback<Profile> {
    final ProfileModelImpl model;
    final ValueCallback callback;

    ProfileLoadCallback(ProfileModelImpl model, ValueCallback callback) {
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onResult(Profile profile) {
        callback.onResult(profile);
    }

    @Override
    public void onError(Exception error) {
        callback.onError(error);
    }
}
