/*
 * Ends the loading state shown by SignInPresenterImpl.signIn on both outcomes. It then either
 * passes the session's photo and card flags to the view or shows the sign_in_failed message.
 */
package au.com.dradatix.nab.presenter.account;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.model.SessionState;

class SignInResultCallback implements ValueCallback<SessionState>
{
    final SignInPresenterImpl presenter;

    SignInResultCallback(SignInPresenterImpl presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void onResult(SessionState result)
    {
        presenter.getView().hideLoading();
        // Passes the session's photo and card flags to the view.
        presenter.getView().showSignInResult(result.hasPhoto(), result.hasCard());
    }

    @Override
    public void onError(Exception error)
    {
        // Loading is hidden here too, so a failed sign-in does not leave the loading state
        // showing.
        presenter.getView().hideLoading();
        presenter.getView().showMessage(R.string.sign_in_failed);
    }
}
