/*
 * Defines the order screen's presenter: menu navigation, price checks, creating and resubmitting
 * orders, checkout and sign-out, loading order history, and the login and monitoring queries the
 * view uses.
 */
package au.com.dradatix.nab.order;

import au.com.dradatix.nab.ApiObject.Item;
import au.com.dradatix.nab.ApiObject.OrderList;
import au.com.dradatix.nab.model2.QueuedOrder;
import au.com.dradatix.nab.presenter.Presenter;

import java.util.List;

public interface OrderPresenter extends Presenter<OrderView, OrderModel, OrderPresenter> {

    /**
     * In the implementation, positions 0 to 3 follow the order of the list returned by
     * getMenuItems.
     */
    void onMenuItemSelected(int item);

    void checkPrice(List<Item> items);

    OrderList getOrder(int index);

    void createOrder(List<Item> items);

    void checkout();

    void fetchClientToken();

    boolean validateCheckout();

    List<QueuedOrder> getMenuItems();

    void signOut();

    void loadOrders();

    boolean isLoggedIn();

    boolean hasItems();

    boolean canCheckout();

    void persistCart();

    void resubmitOrder();
}
