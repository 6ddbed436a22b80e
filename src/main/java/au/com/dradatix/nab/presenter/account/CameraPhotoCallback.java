/*
 * Receives the bitmap from PhotoModel.loadBitmap for ProfilePresenterImpl.onCameraClicked and
 * shows it with showPhoto; on error it shows the no_support_camera string message.
 */
package au.com.dradatix.nab.presenter.account;

import android.graphics.Bitmap;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.callback.ValueCallback;

class CameraPhotoCallback implements ValueCallback<Bitmap> {
    final ProfilePresenterImpl presenter;

    CameraPhotoCallback(ProfilePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(Bitmap result) {
        presenter.getView().showPhoto(result);
    }

    @Override
    public void onError(Exception error) {
        presenter.getView().showMessage(R.string.no_support_camera);
    }
}
