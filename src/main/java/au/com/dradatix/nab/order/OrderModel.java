/*
 * Defines the order data layer the presenter calls, where each remote operation reports back
 * through a ValueCallback. clearSession lets the presenter reset the API connection, as it does
 * before fetching a client token.
 */
package au.com.dradatix.nab.order;

import au.com.dradatix.nab.ApiObject.BrainTreeToken;
import au.com.dradatix.nab.ApiObject.NewOrder;
import au.com.dradatix.nab.ApiObject.OrderList;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.presenter.Model;

import java.util.List;

public interface OrderModel extends Model<OrderPresenter, OrderModel> {
    void clearSession();

    void checkPrice(NewOrder newOrder, final ValueCallback<OrderList> callback);

    void fetchClientToken(ValueCallback<BrainTreeToken> callback);

    void createOrder(NewOrder newOrder, final ValueCallback<OrderList> callback);

    void fetchOrders(final ValueCallback<List<OrderList>> callback);
}
