/*
 * Applies a profile reloaded by reloadProfile, for example after a card is removed.
 */
package au.com.dradatix.nab.profile;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.ApiObject.Profile;
import au.com.dradatix.nab.callback.ValueCallback;

class ProfileRefreshCallback implements ValueCallback<Profile> {
    final ProfilePresenterImpl presenter;

    ProfileRefreshCallback(ProfilePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(Profile result) {
        // If the presenter already holds this same instance, it returns before hiding progress or
        // redrawing; any other result replaces the profile and the avatar URL.
        if (presenter.profile == result) {
            return;
        }
        presenter.profile = result;
        presenter.avatarUrl = presenter.profile.getAvatarURL();
        presenter.getView().hideProgress();
        presenter.getView().showProfile(result);
    }

    @Override
    public void onError(Exception error) {
        // Errors hide progress and reuse the save-details failure message.
        presenter.getView().hideProgress();
        presenter.getView().showError(R.string.save_detail_failed);
    }
}
