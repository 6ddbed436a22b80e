/*
 * Handles the profile loaded by onResume in view mode. It caches the profile on the presenter,
 * records its avatar URL for later downloadAvatar calls, and shows it.
 */
package au.com.dradatix.nab.profile;

import au.com.dradatix.nab.ApiObject.Profile;
import au.com.dradatix.nab.callback.ValueCallback;

class ProfileFetchCallback implements ValueCallback<Profile> {
    final ProfilePresenterImpl presenter;

    ProfileFetchCallback(ProfilePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(Profile result) {
        presenter.profile = result;
        presenter.avatarUrl = presenter.profile.getAvatarURL();
        presenter.getView().showProfile(presenter.profile);
    }

    @Override
    public void onError(Exception error) {

    }
}
