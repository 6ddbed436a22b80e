/*
 * Dialog button handler that dismisses the dialog and then asks the menu activity's presenter to
 * check out, for any button index.
 */
package au.com.dradatix.nab.Activity;

import android.content.DialogInterface;

class MenuConfirmListener implements DialogInterface.OnClickListener {
    final MenuActivity activity;
    MenuConfirmListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Close the dialog
        dialog.dismiss();

        activity.getPresenter().checkout();
    }
}
