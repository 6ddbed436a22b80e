/*
 * Relays the session result of an auth token request straight to the caller's callback, so success
 * and failure reach the presenter unchanged.
 */
package au.com.dradatix.nab.sms;

import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.model.SessionState;

class AuthTokenCallback implements ValueCallback<SessionState> {

    final SmsServiceImpl owner;
    /**
     * In the shown flow this is the VerifyCodeListener that the presenter creates.
     */
    final ValueCallback callback;

    AuthTokenCallback(SmsServiceImpl owner, ValueCallback callback){
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(SessionState value) {
        callback.onResult(value);
    }

    @Override
    public void onError(Exception e) {
        callback.onError(e);
    }
}
