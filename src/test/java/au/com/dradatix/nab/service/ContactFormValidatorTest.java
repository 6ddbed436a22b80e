/*
 * Robolectric tests that call ContactFormValidator directly on new EditText fields and one shared
 * label TextView. They check the phone, details and combined contact checks, the result of each
 * check, and the error text it leaves on a field, on the label or in a toast.
 */
package au.com.dradatix.nab.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.dradatix.dash.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactFormValidatorTest {
    final Context context = RuntimeEnvironment.getApplication();
    final ContactFormValidator validator = new ContactFormValidator(context);
    /**
     * One label is shared by every check, so its text is whatever the last failing check wrote.
     */
    final TextView label = new TextView(context);

    EditText field(String text) {
        EditText field = new EditText(context);
        field.setText(text);
        return field;
    }

    boolean phone(String number) {
        return validator.validatePhone(field(number), label);
    }

    /** The error a details check leaves on the name or email field, or null when it passes. */
    CharSequence detailsError(String name, String email) {
        EditText nameField = field(name);
        EditText emailField = field(email);
        // true is passed as the age-allowance argument. On failure the name field's error is
        // returned first, so the email error is only seen when the name passes.
        if (validator.validateDetails(nameField, label, emailField, label, new ImageView(context), true)) return null;
        return nameField.getError() != null ? nameField.getError() : emailField.getError();
    }

    @Test
    public void phoneNumbersAreLocalTenDigitsOrInternationalTwelveCharacters() {
        assertTrue(phone("0412345678"));
        // Surrounding spaces are accepted. "+61" followed by 4 is the twelve-character
        // international form; a leading 00, eleven digits, a 0 after +61, or twelve digits without
        // + are refused.
        assertTrue(phone(" 0412345678 "));
        assertTrue(phone("+61412345678"));
        assertFalse(phone("0012345678"));
        assertFalse(phone("04123456789"));
        assertFalse(phone("+61012345678"));
        assertFalse(phone("612345678901"));
        // The label holds the prefix and message from the last failed number.
        assertEquals("phone number error: " + context.getString(R.string.error_invalid_phone_number), label.getText().toString());
    }

    @Test
    public void detailsNeedTwoNamesAndAnEmailAndTheAgeAllowance() {
        assertNull(detailsError("Ada Lovelace", "ada@example.com"));
        assertEquals(context.getString(R.string.error_invalid_name), detailsError("Ada", "ada@example.com").toString());
        // With both fields bad, only the name error is reported, as the name is checked before the
        // email.
        assertEquals(context.getString(R.string.error_invalid_name), detailsError("Ada", "").toString());
        assertEquals(context.getString(R.string.error_empty_email), detailsError("Ada Lovelace", "").toString());
        assertEquals(context.getString(R.string.error_invalid_email), detailsError("Ada Lovelace", "ada@").toString());

        assertFalse(validator.validateDetails(field("Ada Lovelace"), label, field("ada@example.com"), label, new ImageView(context), false));
        // Valid fields still fail when the age flag is false, and the failure is shown as a toast.
        assertEquals(context.getString(R.string.error_invalid_age), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactFieldsCheckThePhoneFirstAndThenTheDetails() {
        EditText name = field("");
        // An invalid phone stops the check before the details, so the name field gets no error.
        assertFalse(validator.validateContactFields(field("123"), label, name, label, field(""), label));
        assertNull(name.getError());
        assertFalse(validator.validateContactFields(field("0412345678"), label, name, label, field(""), label));
        // An empty name gets error_empty_name rather than error_invalid_name.
        assertEquals(context.getString(R.string.error_empty_name), name.getError().toString());
        assertTrue(validator.validateContactFields(field("0412345678"), label, field("Ada Lovelace"), label, field("ada@example.com"), label));
    }
}
