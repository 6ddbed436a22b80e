/*
 * Passes the payment client-token reply from the API to the caller's callback unchanged, for both
 * results and errors. OrderModelImpl.fetchClientToken wraps the presenter's TokenFetchCallback in
 * it.
 */
package au.com.dradatix.nab.order;

import au.com.dradatix.nab.ApiObject.BrainTreeToken;
import au.com.dradatix.nab.callback.ValueCallback;

class TokenCallback implements ValueCallback<BrainTreeToken> {
    final OrderModelImpl owner;
    final ValueCallback callback;

    TokenCallback(OrderModelImpl owner, ValueCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(BrainTreeToken value) {
        callback.onResult(value);
    }

    @Override
    public void onError(Exception exception) {
        callback.onError(exception);
    }
}
