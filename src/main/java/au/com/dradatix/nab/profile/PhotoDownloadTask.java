package au.com.dradatix.nab.profile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import au.com.dradatix.nab.callback.ValueCallback;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches one URL and decodes it to a bitmap. Only uris[0] is read, and any further arguments are
 * ignored.
 */
class PhotoDownloadTask extends AsyncTask<String, Bitmap, Bitmap> {
    final ProfileModelImpl model;
    final ValueCallback callback;

    /**
     * A failure of the download itself, passed to the callback on the main thread.
     */
    Exception error;

    PhotoDownloadTask(ProfileModelImpl model, ValueCallback callback) {
        this.model = model;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(String... uris) {
        Bitmap photo = null;
        try {
            // Network access happens here, which is why this has to run off the main thread.
            InputStream in = (InputStream) new URL(uris[0]).getContent();
            photo = BitmapFactory.decodeStream(in);
            in.close();
            // Called from doInBackground, so listeners must hop to the UI thread themselves. A
            // failure before a bitmap was decoded goes to onError from onPostExecute.
            callback.onResult(photo);
        } catch (Exception e) {
            Log.e(ProfileModelImpl.TAG, "doInBackground: down load photo failed");
            if (photo == null) error = e;
        }
        return photo;
    }

    @Override
    protected void onPostExecute(Bitmap photo) {
        if (error != null) callback.onError(error);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
