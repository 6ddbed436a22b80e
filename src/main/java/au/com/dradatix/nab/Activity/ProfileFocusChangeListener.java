/*
 * Opens the ProfileActivity card picker whenever the watched view gains focus; losing focus does
 * nothing.
 */
package au.com.dradatix.nab.Activity;

import android.view.View;

class ProfileFocusChangeListener implements View.OnFocusChangeListener {
    private final ProfileActivity activity;

    ProfileFocusChangeListener(final ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        if (hasFocus) {
            activity.showCardPicker();
        }
    }
}
