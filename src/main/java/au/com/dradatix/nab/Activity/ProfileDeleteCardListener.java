/*
 * Confirm handler for removing a card. The card is captured when the dialog is built, and on click
 * only its id is passed to the presenter's removeCard.
 */
package au.com.dradatix.nab.Activity;

import android.content.DialogInterface;

import au.com.dradatix.nab.ApiObject.Card;

class ProfileDeleteCardListener implements DialogInterface.OnClickListener {
    private final ProfileActivity activity;
    private final Card card;

    ProfileDeleteCardListener(final ProfileActivity activity, final Card card) {
        this.activity = activity;
        this.card = card;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        activity.getPresenter().removeCard(card.getId());
    }
}
