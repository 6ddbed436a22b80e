/*
 * Reacts to the AuthService sign-in started by ProfilePresenterImpl.signIn. On success checkLogin
 * rereads the access token to switch the view; on failure a fixed sign-in error is shown.
 */
package au.com.dradatix.nab.profile;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.callback.CompletionCallback;

class SignInCallback implements CompletionCallback {
    final ProfilePresenterImpl presenter;

    SignInCallback(ProfilePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {
        presenter.checkLogin();
    }

    @Override
    public void onError(Exception error) {
        presenter.getView().showError(R.string.sign_in_failed);
    }

}
