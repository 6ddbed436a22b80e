package au.com.dradatix.nab.Activity;

import android.content.DialogInterface;

import au.com.dradatix.nab.ApiObject.Card;
import au.com.dradatix.nab.profile.ProfilePresenter;

class ProfileDeleteCardListener implements DialogInterface.OnClickListener {
    private final ProfileActivity activity;
    private final Card card;

    ProfileDeleteCardListener(final ProfileActivity activity, final Card card) {
        this.activity = activity;
        this.card = card;
    }

    /**
     * The cast throws ClassCastException if the activity's presenter is not a ProfilePresenter.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        ((ProfilePresenter) (activity.getPresenter())).removeCard(card.getId());
    }
}
