/*
 * Finishes sign-out. On success the API session is reset through the model; on failure the view
 * shows its unauthorized state.
 */
package au.com.dradatix.nab.order;

import au.com.dradatix.nab.callback.CompletionCallback;

class SignOutCallback implements CompletionCallback {
    final OrderPresenterImpl presenter;

    SignOutCallback(OrderPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {
        presenter.getModel().clearSession();
    }

    @Override
    public void onError(Exception exception) {
        presenter.getView().showUnauthorized();
    }
}
