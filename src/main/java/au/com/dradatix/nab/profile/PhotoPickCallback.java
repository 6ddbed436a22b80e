/*
 * Shows the bitmap picked through ProfilePresenterImpl.choosePhoto. A failure from either the
 * card-image load or the thumbnail load is reported with the same storage-support message.
 */
package au.com.dradatix.nab.profile;

import android.graphics.Bitmap;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.callback.ValueCallback;

class PhotoPickCallback implements ValueCallback<Bitmap> {
    final ProfilePresenterImpl presenter;

    PhotoPickCallback(ProfilePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(Bitmap result) {
        presenter.getView().showPickedPhoto(result);
    }

    @Override
    public void onError(Exception error) {
        presenter.getView().showError(R.string.no_support_storage);
    }

}
