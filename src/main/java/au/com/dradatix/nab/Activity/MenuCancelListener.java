/*
 * Dialog button handler that just dismisses the dialog it was clicked in, whatever button index it
 * gets.
 */
package au.com.dradatix.nab.Activity;

import android.content.DialogInterface;

class MenuCancelListener implements DialogInterface.OnClickListener {
    final MenuActivity activity;
    MenuCancelListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Close the dialog
        dialog.dismiss();
    }
}
