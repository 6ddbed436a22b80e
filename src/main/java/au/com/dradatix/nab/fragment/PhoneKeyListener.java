/*
 * Key listener that submits the phone form on key down of enter or D-pad center and consumes that
 * event; key up and other keys return false and pass through.
 */
package au.com.dradatix.nab.fragment;

import android.view.KeyEvent;
import android.view.View;

class PhoneKeyListener implements View.OnKeyListener {

    final MobileNumberFragment fragment;

    PhoneKeyListener(MobileNumberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    fragment.submit();
                    return true;
            }
        }
        return false;
    }
}
