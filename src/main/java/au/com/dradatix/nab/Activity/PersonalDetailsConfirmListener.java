package au.com.dradatix.nab.Activity;

import android.content.DialogInterface;

class PersonalDetailsConfirmListener implements DialogInterface.OnClickListener {
    private final PersonalDetailsActivity activity;
    private final String firstValue;
    private final String secondValue;

    PersonalDetailsConfirmListener(
            final PersonalDetailsActivity activity,
            final String firstValue,
            final String secondValue) {
        this.activity = activity;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        dialog.dismiss();
        // smsToken is read from the activity at click time, so it picks up any value set after
        // this listener was built.
        activity.getPresenter().signIn(firstValue, secondValue, activity.smsToken);
    }
}
