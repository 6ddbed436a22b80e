/*
 * Receives the bitmap from PhotoModel.downloadBitmap for ProfilePresenterImpl.onPhotoUrlReceived
 * and passes it to showDownloadedPhoto; when the download reports an error it shows the
 * download_photo_failed string instead.
 */
package au.com.dradatix.nab.presenter.account;

import android.graphics.Bitmap;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.callback.ValueCallback;

class PhotoDownloadCallback implements ValueCallback<Bitmap> {
    final ProfilePresenterImpl presenter;

    PhotoDownloadCallback(ProfilePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(Bitmap result) {
        presenter.getView().showDownloadedPhoto(result);
    }

    @Override
    public void onError(Exception error) {
        presenter.getView().showMessage(R.string.download_photo_failed);
    }
}
