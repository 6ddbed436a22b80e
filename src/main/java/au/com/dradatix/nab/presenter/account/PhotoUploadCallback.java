/*
 * Stores the upload result in ProfilePresenterImpl's fields, photoUrl from getUrl and upload from
 * getUpload, for its later toggle, camera and storage calls. On error it shows the
 * obtain_url_failed message and leaves both fields unchanged.
 */
package au.com.dradatix.nab.presenter.account;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.ApiObject.UploadPhoto;
import au.com.dradatix.nab.callback.ValueCallback;

class PhotoUploadCallback implements ValueCallback<UploadPhoto> {
    final ProfilePresenterImpl presenter;

    PhotoUploadCallback(ProfilePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(UploadPhoto result) {
        presenter.photoUrl = result.getUrl();
        presenter.upload = result.getUpload();
    }

    @Override
    public void onError(Exception error) {
        presenter.getView().showMessage(R.string.obtain_url_failed);
    }
}
