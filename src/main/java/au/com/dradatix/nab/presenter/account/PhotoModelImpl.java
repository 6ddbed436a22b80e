/*
 * Carries out PhotoModel by wrapping each caller's callback in a small forwarding callback and
 * handing it to a collaborator. uploadPhoto goes to the merchant API, loadBitmap and fetchBitmap
 * go to the ProfileService's loadAvatar and loadThumbnail, and downloadBitmap starts a
 * DownloadBitmapTask. No state is kept besides the two collaborators given to the constructor.
 */
package au.com.dradatix.nab.presenter.account;

import android.graphics.Bitmap;

import au.com.dradatix.nab.ApiObject.UploadPhoto;
import au.com.dradatix.nab.api.CallbackMerchantApi;
import au.com.dradatix.nab.callback.ProfileService;
import au.com.dradatix.nab.callback.ValueCallback;

public class PhotoModelImpl implements PhotoModel
{
    /**
     * Log tag that DownloadBitmapTask shares.
     */
    static final String TAG = PhotoModelImpl.class.getSimpleName();

    private CallbackMerchantApi api;

    private ProfileService imageLoader;

    public PhotoModelImpl(CallbackMerchantApi api, ProfileService imageLoader) {
        this.api = api;
        this.imageLoader = imageLoader;
    }

    @Override
    public void uploadPhoto( ValueCallback<UploadPhoto> callback)
    {
        api.uploadPhoto(new UploadPhotoCallback(this,callback));
    }

    @Override
    public void loadBitmap(String url, ValueCallback<Bitmap> callback) {
        imageLoader.loadAvatar(url, new LoadBitmapCallback(this, callback));
    }

    @Override
    public void fetchBitmap(String url, ValueCallback<Bitmap> callback) {
        imageLoader.loadThumbnail(url, new FetchBitmapCallback(this, callback));
    }

    @Override
    public void downloadBitmap(String url, ValueCallback<Bitmap> callback) {
        DownloadBitmapTask task = new DownloadBitmapTask(this, callback);
        // A new task is built on each call because an AsyncTask can be executed only once; the URL
        // is its only parameter.
        task.execute(new String[]{url});
    }
}
