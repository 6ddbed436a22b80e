/*
 * Key listener that moves focus from the name field to the phone field when Enter is pressed.
 */
package au.com.dradatix.nab.Activity;

import android.view.KeyEvent;
import android.view.View;

class ProfileEnterKeyListener implements View.OnKeyListener {
    private final ProfileActivity activity;

    ProfileEnterKeyListener(final ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(final View view, final int keyCode, final KeyEvent event) {
        boolean consumed = false;
        // Only the ACTION_DOWN of Enter is handled and consumed. Enter's ACTION_UP and every other
        // key return false, so the view keeps handling them normally.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            activity.personName.clearFocus();
            activity.personPhone.requestFocus();
            consumed = true;
        }
        return consumed;
    }
}
