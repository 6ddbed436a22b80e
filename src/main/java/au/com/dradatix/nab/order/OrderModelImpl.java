/*
 * Implements the order model by passing each request to the merchant API. The caller's callback is
 * wrapped in a small adapter class that relays the result or error unchanged, and session resets
 * rebuild the API service object.
 */
package au.com.dradatix.nab.order;

import au.com.dradatix.nab.ApiObject.BrainTreeToken;
import au.com.dradatix.nab.ApiObject.NewOrder;
import au.com.dradatix.nab.ApiObject.OrderList;
import au.com.dradatix.nab.api.CallbackMerchantApi;
import au.com.dradatix.nab.callback.ValueCallback;

import java.util.List;

public class OrderModelImpl implements OrderModel {
    private CallbackMerchantApi api;

    public OrderModelImpl(CallbackMerchantApi api) {
        this.api = api;
    }

    @Override
    public void clearSession() {
        api.rebuildService();
    }

    @Override
    public void checkPrice(NewOrder newOrder, final ValueCallback<OrderList> callback) {
        api.priceCheck(newOrder, new SubmitOrderCallback(this, callback));
    }

    @Override
    public void fetchClientToken(ValueCallback<BrainTreeToken> callback) {
        api.fetchClientToken(new TokenCallback(this, callback));
    }

    @Override
    public void createOrder(NewOrder newOrder, final ValueCallback<OrderList> callback) {
        api.createOrder(newOrder, new UpdateOrderCallback(this, callback));
    }

    @Override
    public void fetchOrders(final ValueCallback<List<OrderList>> callback) {
        // Because the service is rebuilt here, every order-list fetch starts from a freshly built
        // service, even when clearSession was not called.
        api.rebuildService();
        api.getOrders(new OrderListCallback(this, callback));
    }
}
