/*
 * Click handler for the profile card list dialog, where item 0 adds a card, cancelIndex dismisses,
 * and every other index selects a stored card.
 */
package au.com.dradatix.nab.Activity;

import android.content.DialogInterface;

import au.com.dradatix.nab.ApiObject.Card;

class ProfileCardDialogListener implements DialogInterface.OnClickListener {
    final ProfileActivity activity;
    final int cancelIndex;
    ProfileCardDialogListener(ProfileActivity activity, int cancelIndex) {
        this.activity = activity;
        this.cancelIndex = cancelIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Items are offset by one for the add entry: which 2 picks cards.get(1); index 0 is tested
        // first, so it would win over a cancelIndex of 0.
        if (which == 0) {
            activity.getPresenter().addCard();
        }
        else if (which == cancelIndex) {
            dialog.dismiss();
        }
        else {
            // Get the selected card from the card list
            Card card = activity.cards.get(which - 1);

            // Show options for the selected card
            activity.showCardOptions(card);
        }
    }
}
