/*
 * Key listener that hides the soft keyboard for the attached view's window when Enter goes down,
 * using the profile activity's InputMethodManager.
 */
package au.com.dradatix.nab.Activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class EnterKeyHideKeyboardListener implements View.OnKeyListener {
    final ProfileActivity activity;
    EnterKeyHideKeyboardListener(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            // HIDE_NOT_ALWAYS keeps the keyboard up only if it was shown with SHOW_FORCED.
            activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        }
        return false;
    }
}
