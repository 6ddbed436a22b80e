/*
 * Declares checks on phone, name and email fields, each returning whether the input passed. Each
 * EditText comes paired with a TextView that can show error text, and validateDetails also takes
 * an ImageView and an allow flag.
 */
package au.com.dradatix.nab.callback;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public interface FormValidator {
    boolean validatePhone(EditText editText, TextView textView);
    boolean validateContactFields(EditText phoneView, TextView phoneErrorView, EditText fullNameView, TextView fullNameErrorView, EditText emailView, TextView emailErrorView);
    boolean validateDetails(final EditText fullNameView, final TextView fullNameErrorView, final EditText emailView, final TextView emailErrorView, final ImageView iconView, boolean allow);
}
