/*
 * Dialog item handler that dismisses the dialog and passes the chosen item's text label, looked up
 * by index in choices, to the presenter's choosePhoto.
 */
package au.com.dradatix.nab.Activity;

import android.content.DialogInterface;

class ProfileChoiceClickListener implements DialogInterface.OnClickListener {
    final ProfileActivity activity;
    final CharSequence[] choices;
    ProfileChoiceClickListener(ProfileActivity activity, CharSequence[] choices) {
        this.activity = activity;
        this.choices = choices;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.getPresenter().choosePhoto(choices[which].toString());
    }
}
