/*
 * Handles the reply to an SMS code request by saving the returned code on the owning
 * SmsServiceImpl and then signalling completion; errors pass through untouched.
 */
package au.com.dradatix.nab.sms;

import au.com.dradatix.nab.ApiObject.ReceivedSMSToken;
import au.com.dradatix.nab.callback.CompletionCallback;
import au.com.dradatix.nab.callback.ValueCallback;

class SmsCodeCallback implements ValueCallback<ReceivedSMSToken> {

    final SmsServiceImpl owner;
    final CompletionCallback callback;

    SmsCodeCallback(SmsServiceImpl owner, CompletionCallback callback){
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(ReceivedSMSToken value) {
        // Stored before onComplete so the service already holds the code when the view reacts;
        // requestAuthToken later sends it back.
        this.owner.code = value.getCode();
        callback.onComplete();
    }

    @Override
    public void onError(final Exception e) {
        callback.onError(e);
    }
}
