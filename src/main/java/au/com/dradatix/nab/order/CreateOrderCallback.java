/*
 * Handles the server's reply to a new order. On success it adds up the ordered quantity, records
 * the order locally through the presenter and resets the screen. On failure it shows an error and
 * ends the loading state.
 */
package au.com.dradatix.nab.order;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.ApiObject.Item;
import au.com.dradatix.nab.ApiObject.OrderList;
import au.com.dradatix.nab.callback.ValueCallback;

class CreateOrderCallback implements ValueCallback<OrderList> {
    final OrderPresenterImpl presenter;

    CreateOrderCallback(OrderPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(OrderList value) {
        presenter.getView().showSubmitting();
        int total = value.getTotal();
        String merchantReference = value.getReferenceId();
        String id = value.getId();
        int quantity = 0;
        for (Item item : value.getItems()) {
            quantity += item.getQuantity();
        }
        // Quantities add up across all items, so items of 2 and 3 give 5. saveOrder skips blank
        // ids, so an order without an id is still shown as placed but is not stored.
        presenter.saveOrder(id, merchantReference, quantity, total);
        presenter.getView().showOrderPlaced();
        presenter.getView().hideLoading();
        presenter.getView().clearCart();
    }

    @Override
    public void onError(Exception exception) {
        presenter.getView().showMessage(R.string.create_order_failed);
        // Unlike the success path, the cart is not cleared here.
        presenter.getView().hideLoading();
    }
}
