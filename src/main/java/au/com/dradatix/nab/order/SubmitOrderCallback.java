/*
 * Passes a price-check reply from the API to the caller's callback unchanged, for both results and
 * errors. OrderModelImpl.checkPrice wraps the presenter's PriceCheckCallback in it.
 */
package au.com.dradatix.nab.order;

import au.com.dradatix.nab.ApiObject.OrderList;
import au.com.dradatix.nab.callback.ValueCallback;

class SubmitOrderCallback implements ValueCallback<OrderList> {
    final OrderModelImpl owner;
    final ValueCallback callback;

    SubmitOrderCallback(OrderModelImpl owner, ValueCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(OrderList value) {
        callback.onResult(value);
    }

    @Override
    public void onError(Exception exception) {
        callback.onError(exception);
    }
}
