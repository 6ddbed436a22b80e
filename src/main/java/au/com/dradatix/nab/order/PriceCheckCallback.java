/*
 * Turns a price-check reply into a breakdown for the view. The card payment gives the amount to
 * charge. Every other payment is added to the caller's item list as a single-unit item whose price
 * is zero or below.
 */
package au.com.dradatix.nab.order;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.ApiObject.Item;
import au.com.dradatix.nab.ApiObject.OrderList;
import au.com.dradatix.nab.ApiObject.Payment;
import au.com.dradatix.nab.ApiObject.Product;
import au.com.dradatix.nab.callback.ValueCallback;

import java.util.List;

class PriceCheckCallback implements ValueCallback<OrderList> {
    final OrderPresenterImpl presenter;
    /**
     * This is the same list the presenter received, so the lines added here remain in the caller's
     * list.
     */
    final List items;

    PriceCheckCallback(OrderPresenterImpl presenter, List items) {
        this.presenter = presenter;
        this.items = items;
    }

    @Override
    public void onResult(OrderList value) {
        // The value stays -1 when there is no card payment. With several card payments, the last
        // one wins.
        int amount = -1;
        for (Payment payment : value.getPayments()) {
            if (payment.getType().equals("card")) {
                amount = payment.getAmount();
            } else {
                // other payments are shown as negative line items
                String name = payment.getName();
                int deductedAmount = payment.getAmount();
                // A payment of 500 becomes -500, while zero or already negative amounts are kept
                // as they are.
                if (deductedAmount > 0) {
                    deductedAmount = 0 - deductedAmount;
                }
                Product product = new Product("0", name, "", "", deductedAmount, "");
                Item item = new Item(1, product);
                items.add(item);
            }
        }
        // The view is null once the screen has been destroyed.
        if (presenter.getView() != null) {
            presenter.getView().showPriceBreakdown(this.items, amount);
        }
    }

    @Override
    public void onError(Exception exception) {
        // The message is skipped when the view is gone or no longer active.
        if (presenter.getView() != null && presenter.getView().isActive()) {
            presenter.getView().showMessage(R.string.check_price_failed);
        }
    }
}
