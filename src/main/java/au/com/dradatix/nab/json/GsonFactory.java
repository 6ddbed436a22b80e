/*
 * Builds a new Gson on each call that reads and writes java.util.Date values through
 * DateTypeAdapter.
 */
package au.com.dradatix.nab.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

public class GsonFactory {

    public static Gson createGson() {
        return new GsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter()).create();
    }
}
