/*
 * Handles picking a card in the ProfileActivity card dialog: it stores the card's id as the
 * default and shows the card's label in the card field.
 */
package au.com.dradatix.nab.Activity;

import android.content.DialogInterface;

import au.com.dradatix.nab.ApiObject.Card;

class ProfileCardSelectListener implements DialogInterface.OnClickListener {
    private final ProfileActivity activity;
    private final Card card;

    ProfileCardSelectListener(final ProfileActivity activity, final Card card) {
        this.activity = activity;
        this.card = card;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        activity.defaultCardId = card.getId();
        activity.cardText.setText(ProfileActivity.getCardLabel(card));

        // Outside edit mode the choice is saved at once. While editing, only the activity's fields
        // are updated here.
        if (!activity.editing) {
            activity.saveProfile();
        }
    }
}
