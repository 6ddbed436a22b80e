package au.com.dradatix.nab.fragment;

import android.view.View;

/**
 * Click listener that dismisses the OrderDetailsFragment it was given, whatever view was clicked.
 */
class CloseDialogListener implements View.OnClickListener {

    final OrderDetailsFragment dialog;

    CloseDialogListener(OrderDetailsFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
