/*
 * Confirm-button handler for a MenuActivity dialog: it dismisses the dialog, then asks the
 * activity's order presenter to sign the user out.
 */
package au.com.dradatix.nab.Activity;

import android.content.DialogInterface;

class MenuDialogConfirmListener implements DialogInterface.OnClickListener {
    private final MenuActivity activity;

    MenuDialogConfirmListener(final MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        dialog.dismiss();
        activity.getOrderPresenter().signOut();
    }
}
