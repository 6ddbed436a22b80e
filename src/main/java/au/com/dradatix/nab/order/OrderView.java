/*
 * Lists the screen actions the order presenter and its callbacks use: loading and submitting
 * indicators, order and price display, warnings, the retry state and navigation to the other menu
 * screens.
 */
package au.com.dradatix.nab.order;

import au.com.dradatix.nab.ApiObject.Item;
import au.com.dradatix.nab.ApiObject.OrderList;
import au.com.dradatix.nab.presenter.View;

import java.util.List;

public interface OrderView extends View<OrderPresenter, OrderView> {

    void showSessionExpired();

    void showLoading();

    void hideLoading();

    void clearCart();

    void showOrderPlaced();

    boolean isActive();

    void showSubmitting();

    void showOrders(List<OrderList> orders);

    /**
     * Receives the item list with the discount lines added, plus the card payment amount, or -1
     * when no card payment came back.
     */
    void showPriceBreakdown(List<Item> items, int pastAmount);

    void setRetryEnabled(boolean retryEnabled);

    void showWarning(int resourceId);

    void openOrderHistory();

    void openHelp();

    void openProfile();

    void openDrinksMenu();

    void showUnauthorized();
}
