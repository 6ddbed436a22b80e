/*
 * Passes the bitmap from ProfileService.loadAvatar, called by ProfileModelImpl.loadCardImage, to
 * the caller's callback unchanged and forwards errors; here that caller is PhotoPickCallback for
 * the "Take photo" option.
 */
package au.com.dradatix.nab.profile;

import android.graphics.Bitmap;

import au.com.dradatix.nab.callback.ValueCallback;

class AvatarImageCallback implements ValueCallback<Bitmap> {
    final ProfileModelImpl model;
    final ValueCallback callback;

    AvatarImageCallback(ProfileModelImpl model, ValueCallback callback) {
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onResult(Bitmap result) {
        callback.onResult(result);
    }

    @Override
    public void onError(Exception error) {
        callback.onError(error);
    }
}
