/*
 * Base for one JSON request to the server. run checks connectivity, asks the subclass for a
 * request, encodes it with TelegraphJsonCodec, posts it and parses the body of a 200 response into
 * a Response for onResponse. No network, a non-200 status and any exception are reported through
 * onError instead. A null request from buildRequest ends the run with neither callback.
 */
package au.com.melmeren.point.net.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import au.com.melmeren.api.message.response.Response;
import au.com.melmeren.util.Version;

abstract class ServerRequestThread extends Thread{

    /**
     * Shared by every request; RulesDownloadTask accepts only results carrying this same version.
     */
    protected static final Version protocolVersion = new Version(1, 6, 0);
    Context context;

    public ServerRequestThread(Context context) {
        this.context = context;
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, so both no network and a
     * not-yet-connected network count as unavailable.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void run() {

        if(!isNetworkAvailable()) {
            onError("Network is not available");
            return;
        }

        RequestEnvelope request = buildRequest();

        if(request == null) {
            return;
        }

        TelegraphJsonCodec mash = new TelegraphJsonCodec();

        AppPreferences setting = AppPreferences.getInstance(context);
        String serverUrl = setting.getUrl() != null ? setting.getUrl() : "https://api.examplesoft.example/v1/";

        StringBuffer jsonString = null;
        HttpURLConnection urlConnection = null;

        try {
            // getBytes uses the platform default charset, and the fixed length set below is this
            // byte count, not the character count.
            byte[] output = mash.encodeRequest(request.getRequest()).toString().getBytes();

            URL urlToRequest = new URL(serverUrl);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            // setDoOutput makes HttpURLConnection send a POST, and fixed-length mode streams the
            // body without buffering it.
            urlConnection.setDoOutput(true);

            urlConnection.setFixedLengthStreamingMode(output.length);
            urlConnection.setRequestProperty("Content-Type", "application/json");

            urlConnection.getOutputStream().write(output);

            int responsecode = urlConnection.getResponseCode();

            // Any status other than 200 leaves jsonString null and is reported as an empty
            // response; body lines are joined without separators.
            if(responsecode == HttpURLConnection.HTTP_OK) {
                InputStream ins = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
                jsonString = new StringBuffer();

                String line = "";
                while ((line = reader.readLine()) != null) {
                    jsonString.append(line);
                }

                reader.close();
            }

            if (jsonString != null) {
                String deserialisedOutput = jsonString.toString();
                JSONObject responseJson = new JSONObject(deserialisedOutput);
                Response response = mash.parseResponse(responseJson);
                // onResponse runs inside the try, so an exception thrown by the subclass or its
                // listener is caught below and also reported through onError.
                onResponse(deserialisedOutput, response);
            }
            else {
                onError("Zero respond from backend");
            }

        } catch (SecurityException e) {
            // A SecurityException, such as a missing network permission, reports its message;
            // other exceptions report only their class name, with the message going only to the
            // log.
            onError("Exception: " + e.getMessage());
        } catch (Exception e) {
            onError("Exception: " + e.getClass().getSimpleName());
            Log.e(BlueDotPointService.TAG, "Exception: " + e.getClass().getSimpleName() + (e.getMessage() != null ? e.getMessage() : ""));
        } finally {
            // the connection is not opened when the request fails before openConnection()
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    abstract RequestEnvelope buildRequest();

    abstract void onResponse(String response, Response data);
    abstract void onError(String message);

}
