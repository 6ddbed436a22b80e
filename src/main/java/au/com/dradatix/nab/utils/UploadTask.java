/*
 * Uploads a byte array as a JPEG with an HTTP PUT on an AsyncTask background thread and returns
 * the response body as the task result. The URL and bytes are fixed at construction.
 */
package au.com.dradatix.nab.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadTask extends AsyncTask {

    private String url;
    private byte[] data;

    public UploadTask(String url, byte[] data){

        this.url = url;
        this.data = data;
    }

    protected String upload(String... params) {

        String response = null;
        HttpURLConnection connection = null;

        try {
            URL urlObject = new URL(this.url);
            connection = (HttpURLConnection) urlObject.openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("PUT");
            connection.addRequestProperty("Content-Type", "image/jpeg");
            // Content-Length is set to the array length, so the body written below must be exactly
            // data.
            connection.addRequestProperty("Content-Length", "" + this.data.length);

            // Send data
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.write(data);
            wr.flush();
            wr.close();

            // Get response
            BufferedInputStream is = new BufferedInputStream(connection.getInputStream());
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder ss = new StringBuilder();
            // Each line gets a trailing newline, so a non-empty result always ends in one, and an
            // empty body gives an empty string.
            while ((line = rd.readLine()) != null) {
                ss.append(line);
                ss.append("\n");
            }
            rd.close();
            response = ss.toString();

        }catch(Exception e){

            // Any failure, including an HTTP error status where getInputStream throws, is only
            // logged and leaves response null.
            Log.d("error", String.valueOf(e));
        } finally {
            // Releases the connection and its streams, also after a failure.
            if (connection != null) connection.disconnect();
        }

        return response;
    }

    /**
     * The returned string becomes the AsyncTask result handed to onPostExecute.
     */
    protected Object doInBackground(Object[] params) {

        // Started with no arguments (params is an empty Object[]); upload ignores them.
        return this.upload();
    }

}
