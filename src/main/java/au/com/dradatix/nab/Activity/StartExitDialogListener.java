/*
 * Dialog handler that finishes the start activity whichever button is clicked.
 */
package au.com.dradatix.nab.Activity;

import android.content.DialogInterface;

class StartExitDialogListener implements DialogInterface.OnClickListener {
    final StartActivity activity;
    StartExitDialogListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
