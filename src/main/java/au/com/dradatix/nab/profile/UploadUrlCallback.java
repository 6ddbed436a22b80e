/*
 * Stores the upload URL and token on the presenter. choosePhoto later loads images with the token,
 * and saveProfile with createNew sends the URL as the new avatar.
 */
package au.com.dradatix.nab.profile;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.ApiObject.UploadPhoto;
import au.com.dradatix.nab.callback.ValueCallback;

class UploadUrlCallback implements ValueCallback<UploadPhoto> {
    final ProfilePresenterImpl presenter;

    UploadUrlCallback(ProfilePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(UploadPhoto result) {
        presenter.uploadUrl = result.getUrl();
        presenter.uploadToken = result.getUpload();
    }

    @Override
    public void onError(Exception error) {
        // On failure both fields keep their earlier values.
        presenter.getView().showError(R.string.obtain_url_failed);
    }
}
