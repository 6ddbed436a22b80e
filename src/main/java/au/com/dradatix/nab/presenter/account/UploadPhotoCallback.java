/*
 * Forwards the UploadPhoto result of the API's uploadPhoto call, made in
 * PhotoModelImpl.uploadPhoto, unchanged to the caller's callback, for both results and errors.
 */
package au.com.dradatix.nab.presenter.account;

import au.com.dradatix.nab.ApiObject.UploadPhoto;
import au.com.dradatix.nab.callback.ValueCallback;

class UploadPhotoCallback implements ValueCallback<UploadPhoto>
{

    final PhotoModelImpl model;

    final ValueCallback callback;

    UploadPhotoCallback(PhotoModelImpl model, ValueCallback callback)
    {
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onResult(UploadPhoto result)
    {
        callback.onResult(result);
    }

    @Override
    public void onError(Exception error)
    {
        callback.onError(error);
    }
}
