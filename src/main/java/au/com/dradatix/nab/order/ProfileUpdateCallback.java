/*
 * Completes the checkout profile update. On success the API session is reset through the model; on
 * failure an update-failed message is shown.
 */
package au.com.dradatix.nab.order;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.callback.CompletionCallback;

class ProfileUpdateCallback implements CompletionCallback {
    final OrderPresenterImpl presenter;

    ProfileUpdateCallback(OrderPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {
        presenter.getModel().clearSession();
    }

    @Override
    public void onError(Exception exception) {
        presenter.getView().showMessage(R.string.update_profile_failed);
    }
}
