/*
 * Receives the bitmap from ProfileModelImpl.downloadPhoto, which
 * ProfilePresenterImpl.downloadAvatar starts with the stored avatarUrl, and passes it or a fixed
 * download error to the view.
 */
package au.com.dradatix.nab.profile;

import android.graphics.Bitmap;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.callback.ValueCallback;

/**
 * Shows the downloaded avatar, or the failure to download it.
 */
class AvatarDownloadCallback implements ValueCallback<Bitmap> {
    final ProfilePresenterImpl presenter;

    AvatarDownloadCallback(ProfilePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(Bitmap result) {
        // downloadPhoto delivers results from its background thread, so showAvatar is called off
        // the main thread.
        presenter.getView().showAvatar(result);
    }

    @Override
    public void onError(Exception error) {
        presenter.getView().showError(R.string.download_photo_failed);
    }
}
