package au.com.dradatix.nab.presenter.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

import au.com.dradatix.nab.callback.ValueCallback;

/**
 * Downloads a bitmap from the first given URL and passes it to the callback.
 */
class DownloadBitmapTask extends AsyncTask {
    /**
     * Raw AsyncTask, so parameters and results are plain Objects.
     */
    final PhotoModelImpl model;

    final ValueCallback callback;

    /**
     * A failure of the download itself, passed to the callback on the main thread.
     */
    Exception error;

    DownloadBitmapTask(PhotoModelImpl model, ValueCallback callback) {
        this.model = model;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Relies on the execute call passing a String[]; other arrays fail with
        // ClassCastException.
        return download((String[]) params);
    }

    /**
     * Runs on the background thread, so callback.onResult is invoked off the main thread.
     */
    protected Bitmap download(String... params) {
        Bitmap bitmap = null;

        try {
            URL url = new URL(params[0]);
            // Decodes from whatever stream the URL's getContent returns.
            InputStream in = (InputStream) url.getContent();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
            callback.onResult(bitmap);

        } catch (Exception e) {
            // Failures are logged and the method then returns null; one before a bitmap was
            // decoded is kept for onPostExecute.
            Log.e(PhotoModelImpl.TAG, "down load photo failed");
            if (bitmap == null) error = e;
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Object bitmap) {
        if (error != null) callback.onError(error);
    }

}
