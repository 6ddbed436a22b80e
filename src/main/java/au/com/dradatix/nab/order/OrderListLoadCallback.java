/*
 * Receives the order history for the presenter. A returned list is stored in the presenter's
 * orders field, where getOrder and persistCart read it, and is then shown. An unauthorized error
 * resets the local session and turns retry on; any other error shows a message and leaves retry
 * off.
 */
package au.com.dradatix.nab.order;

import android.content.Context;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.ApiObject.OrderList;
import au.com.dradatix.nab.api.UnauthorizedException;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.service2.FileOrderStore;

import java.util.List;

class OrderListLoadCallback implements ValueCallback<List<OrderList>> {
    final OrderPresenterImpl presenter;

    OrderListLoadCallback(OrderPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(Exception exception) {
        boolean retryEnabled = false;
        if (exception instanceof UnauthorizedException) {
            // The expiry notice appears only when an access token was saved, meaning the user had
            // been signed in.
            if (this.presenter.preferences.get("access_token") != null) {
                this.presenter.getView().showSessionExpired();
            }
            if (this.presenter.activity != null) {
                // drop stored orders and the saved API token
                new FileOrderStore(this.presenter.activity, false).clearOrders();
                // commit writes the cleared preferences synchronously, so the reset is finished
                // before retry is turned on.
                this.presenter.activity.getSharedPreferences("au.com.dradatix.nab.TOK_nab_api", Context.MODE_PRIVATE).edit().clear().commit();
                retryEnabled = true;
            } else {
                retryEnabled = true;
            }
        } else {
            this.presenter.getView().showMessage(R.string.list_order_failed);
        }
        this.presenter.getView().setRetryEnabled(retryEnabled);
    }

    @Override
    public void onResult(List<OrderList> value) {
        this.presenter.orders = value;
        this.presenter.getView().showOrders(value);
    }
}
