/*
 * Text watcher for the phone field: before each change the label goes back to the prompt text, and
 * after it the label is tied to the field's id only while the field holds text, set to 0 when
 * empty.
 */
package au.com.dradatix.nab.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import au.com.dradatix.dash.R;

class PhoneTextWatcher implements TextWatcher {

    final MobileNumberFragment fragment;

    PhoneTextWatcher(MobileNumberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        fragment.phoneLabel.setText(R.string.prompt_phone);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String phone = fragment.phoneField.getText().toString();
        if (phone.equals("")) {
            fragment.phoneLabel.setLabelFor(0);
        } else {
            fragment.phoneLabel.setLabelFor(fragment.phoneField.getId());
        }
    }
}
