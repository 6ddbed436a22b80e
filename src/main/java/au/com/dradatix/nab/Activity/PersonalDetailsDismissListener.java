/*
 * Dialog button handler whose only effect is dismissing the dialog; no PersonalDetailsActivity
 * state is touched.
 */
package au.com.dradatix.nab.Activity;

import android.content.DialogInterface;

class PersonalDetailsDismissListener implements DialogInterface.OnClickListener {
    private final PersonalDetailsActivity activity;

    PersonalDetailsDismissListener(final PersonalDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
