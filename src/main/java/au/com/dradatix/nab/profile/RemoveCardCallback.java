/*
 * Finishes the card removal started by ProfilePresenterImpl.removeCard.
 */
package au.com.dradatix.nab.profile;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.callback.CompletionCallback;

class RemoveCardCallback implements CompletionCallback {
    final ProfilePresenterImpl presenter;

    RemoveCardCallback(ProfilePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {
        // Progress stays visible on success; ProfileRefreshCallback hides it once a new profile
        // arrives.
        presenter.reloadProfile();
    }

    @Override
    public void onError(Exception error) {
        presenter.getView().hideProgress();
        presenter.getView().showError(R.string.remove_card_failed);
    }
}
