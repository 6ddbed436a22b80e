/*
 * Validates contact form input held in EditText fields. The first failing field gets an error, its
 * companion TextView gets a message, and focus plus an accessibility focus event move to it.
 * validateContactFields runs the phone check first and runs the name and email checks only when
 * the phone passes, so one call flags at most one field. Error texts come from string resources
 * through the Context given at construction.
 */
package au.com.dradatix.nab.service;

import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.callback.FormValidator;

public class ContactFormValidator implements FormValidator {
    private Context context;

    public ContactFormValidator(Context context) {
        this.context = context;
    }

    /**
     * The whole string must match Android's EMAIL_ADDRESS pattern, so an empty string fails.
     */
    private boolean isValidEmail(String data) {
        return Patterns.EMAIL_ADDRESS.matcher(data).matches();
    }

    /**
     * A name counts as full when splitting on a single space gives at least two parts. For
     * example, "Ann Lee" gives 2 and passes, and "Ann" gives 1 and fails.
     */
    private boolean hasFullName(String fullName) {
        return (fullName.split(" ").length >= 2);
    }

    @Override
    public boolean validatePhone(final EditText editText, final TextView textView) {
        String phone = editText.getText().toString().trim();
        boolean lRes = false;
        // Local form needs exactly 10 characters, a leading 0 and a second character other than 0.
        // For example, 0412345678 passes and 0012345678 fails.
        if (phone.length() == 10 && phone.startsWith("0") && !phone.startsWith("0", 1)) {
            lRes = true;
        }
        // International form needs exactly 12 characters, a leading + and no 0 at index 3. For
        // example, +61412345678 has 4 there and passes.
        if (phone.length() == 12 && phone.startsWith("+") && !phone.startsWith("0", 3)) {
            lRes = true;
        }
        View focusView = null;
        if (!lRes) {
            String resultMsg;
            // Because the input was trimmed, input made only of spaces gets the empty-phone
            // message rather than the invalid-number one.
            if (phone.length() == 0) {
                resultMsg = context.getString(R.string.error_empty_phone);
                editText.setError(resultMsg);
            } else {
                resultMsg = context.getString(R.string.error_invalid_phone_number);
                editText.setError(resultMsg);
            }
            focusView = editText;
            textView.setText("phone number error" + ": " + resultMsg);
            focusView.requestFocus();
            focusView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
        return lRes;
    }

    @Override
    public boolean validateContactFields(final EditText phoneView, final TextView phoneErrorView, final EditText fullNameView, final TextView fullNameErrorView, final EditText emailView, final TextView emailErrorView) {
        // Each call rewrites the error state of the phone field when it fails, so the phone check
        // always runs first.
        boolean valid = validatePhone(phoneView, phoneErrorView);
        // The && short-circuits, so name and email are untouched when the phone fails. Passing
        // allow as true means valid details return true, so the null iconView is never focused.
        valid = valid && validateDetails(fullNameView, fullNameErrorView, emailView, emailErrorView, null, true);
        return valid;
    }

    @Override
    public boolean validateDetails(final EditText fullNameView, final TextView fullNameErrorView, final EditText emailView, final TextView emailErrorView, final ImageView iconView, boolean allow) {
        // Read the current field values.
        String fullNameStr = fullNameView.getText().toString();
        String emailStr = emailView.getText().toString();
        View focusView = null;

        // When both fields are valid but allow is false, the result is still false. The age-error
        // toast is shown and focus goes to iconView; if iconView is null, no focus change happens.
        if (isValidEmail(emailStr) && hasFullName(fullNameStr)) {
            if (allow) {
                return true;
            }
            focusView = iconView;
            Toast.makeText(context, R.string.error_invalid_age, Toast.LENGTH_SHORT).show();
        } else if (!hasFullName(fullNameStr)) {
            String msg;
            if (fullNameStr.length() == 0) {
                msg = context.getString(R.string.error_empty_name);
                fullNameView.setError(msg);
            } else {
                msg = context.getString(R.string.error_invalid_name);
                fullNameView.setError(msg);
            }
            focusView = fullNameView;
            fullNameErrorView.setText("name" + ": " + "error" + msg);

        } else if (!isValidEmail(emailStr)) {
            String msg;
            if (emailStr.length() == 0) {
                msg = context.getString(R.string.error_empty_email);
                emailView.setError(msg);
            } else {
                msg = context.getString(R.string.error_invalid_email);
                emailView.setError(msg);
            }
            focusView = emailView;
            emailErrorView.setText("email address error" + ": " + msg);
        }
        // focusView stays null only when details were valid, allow was false and iconView was
        // null.
        if (focusView != null) {
            focusView.requestFocus();
            focusView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
        // Every path except valid details with allow true ends here with false.
        return false;
    }

}
