/*
 * Passes results from the image loader's loadThumbnail call, made in PhotoModelImpl.fetchBitmap,
 * unchanged to the caller's callback, for both bitmaps and errors.
 */
package au.com.dradatix.nab.presenter.account;

import android.graphics.Bitmap;

import au.com.dradatix.nab.callback.ValueCallback;

class FetchBitmapCallback implements ValueCallback<Bitmap>
{
    final PhotoModelImpl model;

    final ValueCallback callback;

    FetchBitmapCallback(PhotoModelImpl model, ValueCallback callback)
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
