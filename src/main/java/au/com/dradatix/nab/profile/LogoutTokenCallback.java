/*
 * Runs local cleanup once the API session has been deleted, then reports completion to the caller
 * of ProfileModelImpl.logout. The received token object is not read.
 */
package au.com.dradatix.nab.profile;

import android.content.Context;
import android.content.SharedPreferences;

import au.com.dradatix.nab.ApiObject.ReceivedSMSToken;
import au.com.dradatix.nab.callback.CompletionCallback;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.service2.FileOrderStore;

class LogoutTokenCallback implements ValueCallback<ReceivedSMSToken> {
    final ProfileModelImpl model;
    final CompletionCallback callback;

    LogoutTokenCallback(ProfileModelImpl model, CompletionCallback callback) {
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onResult(ReceivedSMSToken result) {
        // Queued orders, the cached API preferences and zone monitoring are all cleared before
        // onComplete, so the presenter's follow-up only runs after local state is gone.
        new FileOrderStore(model.activity, false).clearOrders();
        // clear cache data on sharedpreference
        SharedPreferences preferences = model.activity.
                getSharedPreferences("au.com.dradatix.nab.TOK_nab_api", Context.MODE_PRIVATE);
        // commit writes synchronously, so the cleared preferences are stored before monitoring
        // stops and the callback fires.
        preferences.edit().clear().commit();
        model.zoneMonitor.stopMonitoring(model.activity);
        callback.onComplete();
    }

    @Override
    public void onError(Exception error) {
        // On failure nothing local is cleared.
        callback.onError(error);
    }
}
