/*
 * Confirm handler that captures a name and an email when the dialog is built. On click it
 * dismisses the dialog and signs in through the activity's presenter.
 */
package au.com.dradatix.nab.Activity;

import android.content.DialogInterface;

class PersonalDetailsConfirmListener implements DialogInterface.OnClickListener {
    private final PersonalDetailsActivity activity;
    private final String name;
    private final String email;

    PersonalDetailsConfirmListener(
            final PersonalDetailsActivity activity,
            final String name,
            final String email) {
        this.activity = activity;
        this.name = name;
        this.email = email;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        dialog.dismiss();
        // smsToken is read from the activity at click time, not at construction, so it holds the
        // activity's current value.
        activity.getPresenter().signIn(name, email, activity.smsToken);
    }
}
