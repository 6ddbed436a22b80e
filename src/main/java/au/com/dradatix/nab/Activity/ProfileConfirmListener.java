/*
 * Dialog confirm handler that calls refreshProfile on the ProfileActivity; it does not dismiss the
 * dialog itself.
 */
package au.com.dradatix.nab.Activity;

import android.content.DialogInterface;

class ProfileConfirmListener implements DialogInterface.OnClickListener {
    private final ProfileActivity activity;

    ProfileConfirmListener(final ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        activity.refreshProfile();
    }
}
