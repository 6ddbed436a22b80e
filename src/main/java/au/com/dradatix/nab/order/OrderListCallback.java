/*
 * Passes the API's order-list reply to the caller's callback unchanged, for both results and
 * errors, so OrderModelImpl.fetchOrders hands the list straight to the presenter.
 */
package au.com.dradatix.nab.order;

import au.com.dradatix.nab.ApiObject.OrderList;
import au.com.dradatix.nab.callback.ValueCallback;

import java.util.List;

class OrderListCallback implements ValueCallback<List<OrderList>> {
    final OrderModelImpl owner;
    final ValueCallback callback;

    OrderListCallback(OrderModelImpl owner, ValueCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onError(Exception exception) {
        callback.onError(exception);
    }

    @Override
    public void onResult(List<OrderList> value) {
        callback.onResult(value);
    }
}
