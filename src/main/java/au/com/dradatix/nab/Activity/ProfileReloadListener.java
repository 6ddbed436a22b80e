/*
 * Dialog button handler that calls saveProfile on the ProfileActivity when pressed, without
 * dismissing the dialog itself.
 */
package au.com.dradatix.nab.Activity;

import android.content.DialogInterface;

class ProfileReloadListener implements DialogInterface.OnClickListener {
    private final ProfileActivity activity;

    ProfileReloadListener(final ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        activity.saveProfile();
    }
}
