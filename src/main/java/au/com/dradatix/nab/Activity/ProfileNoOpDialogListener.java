/*
 * Dialog button handler with an empty body; pressing it triggers no ProfileActivity action beyond
 * the dialog's own behaviour.
 */
package au.com.dradatix.nab.Activity;

import android.content.DialogInterface;

class ProfileNoOpDialogListener implements DialogInterface.OnClickListener {
    private final ProfileActivity activity;

    ProfileNoOpDialogListener(final ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        // Do nothing
    }
}
