/*
 * Passes results from the image loader's loadAvatar call, made in PhotoModelImpl.loadBitmap,
 * unchanged to the caller's callback, for both bitmaps and errors.
 */
package au.com.dradatix.nab.presenter.account;

import android.graphics.Bitmap;

import au.com.dradatix.nab.callback.ValueCallback;

class LoadBitmapCallback implements ValueCallback<Bitmap>
{
    final PhotoModelImpl model;

    final ValueCallback callback;

    LoadBitmapCallback(PhotoModelImpl model, ValueCallback callback)
    {
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onResult(Bitmap result)
    {
        callback.onResult(result);
    }

    @Override
    public void onError(Exception error)
    {
        callback.onError(error);
    }
}
