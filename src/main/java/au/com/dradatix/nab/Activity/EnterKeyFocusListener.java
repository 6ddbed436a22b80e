/*
 * Key listener that, when Enter goes down, moves focus from the profile screen's phone field to
 * its email field and consumes the event.
 */
package au.com.dradatix.nab.Activity;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyFocusListener implements View.OnKeyListener {
    final ProfileActivity activity;
    EnterKeyFocusListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            activity.personPhone.clearFocus();
            activity.personEmail.requestFocus();
            return true;
        }
        // Key-up events and other keys return false, so the view still handles them.
        return false;
    }
}
