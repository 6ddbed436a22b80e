/*
 * Dialog click handler whose only effect is dismissing the clicked dialog; the button index is
 * ignored.
 */
package au.com.dradatix.nab.Activity;

import android.content.DialogInterface;

class MenuDialogDismissListener implements DialogInterface.OnClickListener {
    final MenuActivity activity;
    MenuDialogDismissListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Close the dialog
        dialog.dismiss();
    }
}
