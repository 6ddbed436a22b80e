/*
 * Stores the fetched client token on the presenter, where checkout reads it. On failure a network
 * error message is shown, and the previous token stays in place.
 */
package au.com.dradatix.nab.order;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.ApiObject.BrainTreeToken;
import au.com.dradatix.nab.callback.ValueCallback;

class TokenFetchCallback implements ValueCallback<BrainTreeToken> {
    final OrderPresenterImpl presenter;

    TokenFetchCallback(OrderPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(BrainTreeToken value) {
        this.presenter.clientToken = value.getClientToken();
    }

    @Override
    public void onError(Exception exception) {
        this.presenter.getView().showMessage(R.string.network_failed);
    }
}
