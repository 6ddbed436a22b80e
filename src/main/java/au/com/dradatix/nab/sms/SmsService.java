/*
 * Model contract for the two-step SMS login: request a code for a phone number, then exchange an
 * entered code for a SessionState.
 */
package au.com.dradatix.nab.sms;

import au.com.dradatix.nab.callback.CompletionCallback;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.model.SessionState;
import au.com.dradatix.nab.presenter.Model;

public interface SmsService extends Model<SmsPresenter, SmsService> {

    void requestSmsCode(String phoneNumber, CompletionCallback callback);
    void requestAuthToken(String codeToken, ValueCallback<SessionState> callback);
}
