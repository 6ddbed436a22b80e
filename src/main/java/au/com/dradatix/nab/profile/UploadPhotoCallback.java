/*
 * Relays the UploadPhoto from the API's uploadPhoto, via ProfileModelImpl.requestPhotoUpload, to
 * the caller's callback unchanged and forwards errors too; here that caller is UploadUrlCallback.
 */
package au.com.dradatix.nab.profile;

import au.com.dradatix.nab.ApiObject.UploadPhoto;
import au.com.dradatix.nab.callback.ValueCallback;

class UploadPhotoCallback implements ValueCallback<UploadPhoto> {
    final ProfileModelImpl model;
    final ValueCallback callback;

    UploadPhotoCallback(ProfileModelImpl model, ValueCallback callback) {
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onResult(UploadPhoto result) {
        callback.onResult(result);
    }

    @Override
    public void onError(Exception error) {
        callback.onError(error);
    }
}
