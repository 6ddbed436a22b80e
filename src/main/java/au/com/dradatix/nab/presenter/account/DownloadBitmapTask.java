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
            bitmap = BitmapFactory.decodeStream((InputStream) url.getContent());
            callback.onResult(bitmap);

        } catch (Exception e) {
            // Failures are only logged, and the method then returns null.
            Log.e(PhotoModelImpl.TAG, "down load photo failed");
        }
        return bitmap;
    }

}
