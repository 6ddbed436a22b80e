/*
 * Forwards the session result of the API's createCustomer call, made in SignInModelImpl.signIn,
 * unchanged to the caller's callback, for both results and errors.
 */
package au.com.dradatix.nab.presenter.account;

import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.model.SessionState;

class SignInCallbackWrapper implements ValueCallback<SessionState>
{
    final SignInModelImpl model;

    final ValueCallback callback;

    SignInCallbackWrapper(SignInModelImpl model, ValueCallback callback)
    {
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onResult(SessionState result)
    {
        callback.onResult(result);
    }

    @Override
    public void onError(Exception error)
    {
        callback.onError(error);
    }
}
