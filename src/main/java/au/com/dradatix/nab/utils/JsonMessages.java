/*
 * Pulls the message field out of a JSON error body, returning Unknown error when the text is not
 * JSON or the field is missing.
 */
package au.com.dradatix.nab.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMessages {

    private static final String TAG = JsonMessages.class.getSimpleName();

    public static String extractMessage(String json){

        try {
            JSONObject result = new JSONObject(json);
            return String.valueOf(result.get("message"));

        } catch (JSONException e) {

            Log.e(TAG, e.getMessage());
            return "Unknown error";
        }
    }
}
