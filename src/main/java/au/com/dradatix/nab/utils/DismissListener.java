/*
 * Closes the dialog whose button was clicked, using the DialogInterface passed to onClick.
 */
package au.com.dradatix.nab.utils;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

    final ErrorDialog dialog;

    DismissListener(ErrorDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
