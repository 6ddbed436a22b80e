/*
 * Dismisses the dialog on any button click, leaving the menu activity as it is.
 */
package au.com.dradatix.nab.Activity;

import android.content.DialogInterface;

class MenuDismissListener implements DialogInterface.OnClickListener {
    final MenuActivity activity;
    MenuDismissListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
