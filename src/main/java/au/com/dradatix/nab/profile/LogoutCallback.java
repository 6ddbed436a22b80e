/*
 * Ends the log-out flow started by ProfilePresenterImpl.logOut, hiding progress in both outcomes.
 */
package au.com.dradatix.nab.profile;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.callback.CompletionCallback;

class LogoutCallback implements CompletionCallback {
    final ProfilePresenterImpl presenter;

    LogoutCallback(ProfilePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {
        presenter.getView().hideProgress();
        // Clearing the cached profile first stops onPause from writing card and photo flags for
        // the old account. checkLogin then picks the view from the stored access token.
        presenter.profile = null;
        presenter.checkLogin();
    }

    @Override
    public void onError(Exception error) {
        presenter.getView().showError(R.string.log_out_failed);
        presenter.getView().hideProgress();
    }
}
