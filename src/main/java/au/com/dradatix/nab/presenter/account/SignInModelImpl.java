/*
 * Signs in by calling the merchant API's createCustomer with the given UserToken. It wraps the
 * caller's callback in SignInCallbackWrapper, which passes the SessionState or error back
 * unchanged. The API client is the only state kept.
 */
package au.com.dradatix.nab.presenter.account;

import au.com.dradatix.nab.ApiObject.UserToken;
import au.com.dradatix.nab.api.CallbackMerchantApi;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.model.SessionState;

public class SignInModelImpl implements SignInModel
{
    private CallbackMerchantApi api;

    public SignInModelImpl(CallbackMerchantApi api)
    {
        this.api = api;
    }

    @Override
    public void signIn(UserToken user, ValueCallback<SessionState> callback)
    {
        api.createCustomer(user, new SignInCallbackWrapper(this, callback));
    }

}
