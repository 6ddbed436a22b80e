/*
 * Completes saveProfile. The returned profile becomes the cached one and the view switches back to
 * view mode before showing it. avatarUrl keeps the value saveProfile set, and failures show the
 * save-details error.
 */
package au.com.dradatix.nab.profile;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.ApiObject.Profile;
import au.com.dradatix.nab.callback.ValueCallback;

class ProfileSaveCallback implements ValueCallback<Profile> {
    final ProfilePresenterImpl presenter;

    ProfileSaveCallback(ProfilePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(Profile result) {
        presenter.profile = result;
        presenter.getView().showViewMode();
        presenter.getView().showProfile(result);
    }

    @Override
    public void onError(Exception error) {
        presenter.getView().showError(R.string.save_detail_failed);
    }
}
