/*
 * Receives the bitmap from PhotoModel.fetchBitmap for ProfilePresenterImpl.onStorageClicked and
 * shows it with showPhoto; on error it shows the no_support_storage string message.
 */
package au.com.dradatix.nab.presenter.account;

import android.graphics.Bitmap;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.callback.ValueCallback;

class StoragePhotoCallback implements ValueCallback<Bitmap> {
    final ProfilePresenterImpl presenter;

    StoragePhotoCallback(final ProfilePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(Bitmap result) {
        presenter.getView().showPhoto(result);
    }

    @Override
    public void onError(Exception error) {
        presenter.getView().showMessage(R.string.no_support_storage);
    }
}
