/*
 * Profile screen model. It asks the API for an upload target and gets bitmaps in three ways:
 * avatar load, thumbnail load or direct URL download. Each one reports through a ValueCallback.
 */
package au.com.dradatix.nab.presenter.account;

import android.graphics.Bitmap;

import au.com.dradatix.nab.ApiObject.UploadPhoto;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.presenter.Model;

public interface PhotoModel extends Model<ProfilePresenter, PhotoModel>
{
    void uploadPhoto(ValueCallback<UploadPhoto> callback);

    void loadBitmap(String url, ValueCallback<Bitmap> callback);

    void fetchBitmap(String url, ValueCallback<Bitmap> callback);

    void downloadBitmap(String url, ValueCallback<Bitmap> callback);
}
