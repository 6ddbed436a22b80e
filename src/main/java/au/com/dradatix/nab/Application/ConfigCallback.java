/*
 * Retrofit callback for the config request. On a response with a body it copies the strings,
 * bluedot values, max items and tag limits into the application, while a failure or empty body
 * leaves the old values. Either way it ends by calling finishStartup, so startup tasks run even
 * without config.
 */
package au.com.dradatix.nab.Application;

import android.util.Log;

import au.com.dradatix.nab.ApiObject.Config;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ConfigCallback implements Callback<Config> {

    final AnalyticsApplication app;

    ConfigCallback(AnalyticsApplication application) {
        this.app = application;
    }

    @Override
    public void onFailure(Call<Config> call, Throwable t) {
        String message = t.getMessage();
        if (message != null) {
            Log.e(AnalyticsApplication.TAG, message);
        }

        app.finishStartup();
    }

    @Override
    public void onResponse(Call<Config> call, Response<Config> response) {
        Config config = response.body();
        if (config != null) {
            app.strings = config.getStrings();
            app.bluedot = config.getBluedot();
            app.maxItems = config.getMaxItems();
            app.tagLimits = config.getMaxTagItems();
        }
        app.finishStartup();
    }
}
