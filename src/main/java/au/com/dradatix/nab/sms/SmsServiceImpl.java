/*
 * Calls the merchant API for both SMS login steps and keeps the code returned by the first step so
 * the second step can send it back.
 */
package au.com.dradatix.nab.sms;

import au.com.dradatix.nab.ApiObject.PhoneNumber;
import au.com.dradatix.nab.ApiObject.RequestAuthToken;
import au.com.dradatix.nab.api.CallbackMerchantApi;
import au.com.dradatix.nab.callback.CompletionCallback;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.model.SessionState;

public class SmsServiceImpl implements SmsService {

    private CallbackMerchantApi api;
    /**
     * Set by SmsCodeCallback when requestSmsCode succeeds and null until then, so requestAuthToken
     * must follow a successful requestSmsCode.
     */
    String code;

    public SmsServiceImpl(CallbackMerchantApi api){
        this.api = api;
    }

    @Override
    public void requestSmsCode(String phoneNumber, CompletionCallback callback) {
        api.requestSmsCode(
                new PhoneNumber(phoneNumber),
                new SmsCodeCallback(this, callback));
    }

    @Override
    public void requestAuthToken(String codeToken, ValueCallback<SessionState> callback) {
        // Pairs the stored code from the first step with the one the user typed.
        api.requestSmsToken(
                new RequestAuthToken(this.code, codeToken),
                new AuthTokenCallback(this, callback));
    }
}
