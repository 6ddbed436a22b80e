package au.com.dradatix.nab.Activity;

import android.content.DialogInterface;

import au.com.dradatix.nab.order.OrderPresenter;

/**
 * Confirm button: closes the dialog and then starts checkout.
 */
class MenuConfirmListener implements DialogInterface.OnClickListener {
    final MenuActivity activity;
    MenuConfirmListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Close the dialog
        dialog.dismiss();

        OrderPresenter presenter = (OrderPresenter)activity.getPresenter();
        // Checkout runs after dismissal.
        presenter.checkout();
    }
}
