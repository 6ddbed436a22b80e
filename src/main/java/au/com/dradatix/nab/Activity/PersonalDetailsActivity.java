/*
 * Collects a full name and email address for sign-up, with a tap-to-toggle age checkbox. Next runs
 * FormValidator over the fields, their labels and the checkbox image, and on success asks for age
 * confirmation; the Yes listener receives the name and email read at submit time. Text edits keep
 * the label links in step with the field contents through the TextWatcher callbacks. The
 * presenter's sign-in outcome arrives in showSignInResult, which returns result code 3790 to the
 * caller with hasPhoto and hasCard extras and closes the screen. onCreate binds the views after
 * setting the layout and then reads an optional sms_token extra.
 */
package au.com.dradatix.nab.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.api.CallbackMerchantApi;
import au.com.dradatix.nab.callback.FormValidator;
import au.com.dradatix.nab.callback.ProfileService;
import au.com.dradatix.nab.di.component.ActivityComponent;
import au.com.dradatix.nab.presenter.PresenterActivity;
import au.com.dradatix.nab.presenter.account.SignInPresenter;
import au.com.dradatix.nab.presenter.account.SignInView;
import au.com.dradatix.nab.utils.SecureStore;

import javax.inject.Inject;

public class PersonalDetailsActivity extends PresenterActivity<SignInPresenter, SignInView> implements TextWatcher, View.OnClickListener, View.OnKeyListener, SignInView {
    private static final String TAG = PersonalDetailsActivity.class.getSimpleName();

    @Inject
    SecureStore preferences;

    @Inject
    FormValidator formValidator;

    @Inject
    CallbackMerchantApi merchantApi;

    @Inject
    ProfileService profileService;

    /**
     * Taken from the "sms_token" extra in onCreate; stays null when the starting intent carries no
     * extras.
     */
    String smsToken;
    private EditText personName, personEmail;
    private TextView checkAgeTip, personNameLabel, personEmailLabel;
    private ImageView checkAgeImage;
    private ProgressDialog loaderDialog;
    /**
     * Set by submitForm to the opposite of the validation result and cleared on the next edit.
     */
    private boolean hasInvalidInput = false;
    /**
     * Holds 0 or 1 and flips on each check_age click, in step with the checkbox image and its
     * spoken tip. The validator is handed the image view, not this field.
     */
    private int ageTicked = 0;


    /**
     * Called once from bindViews. The window is also set to SOFT_INPUT_STATE_ALWAYS_VISIBLE in
     * onCreate.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(personName, InputMethodManager.SHOW_IMPLICIT);
        imm.showSoftInput(personEmail, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Ties a label to its field for accessibility only while the field holds text; an empty field
     * gets 0 instead of its id. Runs once from bindViews and after every edit through
     * afterTextChanged.
     */
    private void updateLabels() {
        if (personName.getText().toString().equals("")) {
            personNameLabel.setLabelFor(0);
        } else {
            personNameLabel.setLabelFor(personName.getId());
        }

        if (personEmail.getText().toString().equals("")) {
            personEmailLabel.setLabelFor(0);
        } else {
            personEmailLabel.setLabelFor(personEmail.getId());
        }
    }

    /**
     * Puts the default label texts back; runs before every text change in either field.
     */
    private void resetLabels() {
        personNameLabel.setText("full name");
        personEmailLabel.setText("email address");
    }

    @Override
    protected void injectComponent(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void showSignInResult(boolean hasPhoto, boolean hasCard) {
        Intent intent = new Intent();
        intent.putExtra("hasPhoto", hasPhoto);
        intent.putExtra("hasCard", hasCard);
        // The starting activity receives result code 3790, with each flag as a boolean extra.
        setResult(3790, intent);
        finish();
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateLabels();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Labels are restored on every edit, whatever the flag, before afterTextChanged re-links
        // them.
        resetLabels();
        if (hasInvalidInput) {
            hasInvalidInput = false;
        }
    }

    @Override
    protected String getScreenTitle() {
        return "Sign-up - Personal";
    }

    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }

    @Override
    public void showMessage(int message) {
        showError(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                submitForm();
                break;
            case R.id.check_age:
                // Toggle example: starting at 0, a tap shows the ticked image, sets the tip to
                // "checkbox, ticked" and stores 1; the next tap goes back to 0.
                if (ageTicked == 0) {
                    checkAgeImage.setImageResource(R.drawable.ic_check_box_black_24dp);
                    checkAgeTip.setText("checkbox, ticked");
                    ageTicked = 1;
                } else {
                    checkAgeImage.setImageResource(R.drawable.ic_check_box_outline_blank_black_24dp);
                    checkAgeTip.setText("checkbox, not ticked");
                    ageTicked = 0;
                }
                break;
            case R.id.button_action:
                // Closes the screen without setting a result.
                finish();
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // bindViews needs the content view already set. The findViewById calls would return
        // null before setContentView.
        bindViews();
        if (getIntent().getExtras() != null) {
            smsToken = getIntent().getExtras().getString("sms_token");
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter on the name field is acted on, so one press moves focus
        // once. Returning true consumes it so no newline reaches the field; other keys return
        // false and type normally.
        if (v == personName && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            personName.clearFocus();
            personEmail.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void bindViews() {

        personName = (EditText) findViewById(R.id.name);
        personEmail = (EditText) findViewById(R.id.email);
        checkAgeImage = (ImageView) findViewById(R.id.check);
        checkAgeTip = (TextView) findViewById(R.id.tip);
        personNameLabel = (TextView) findViewById(R.id.label_name);
        personEmailLabel = (TextView) findViewById(R.id.label_email);
        // The action button is looked up inside the title view rather than the whole layout.
        Button btnAction = (Button) findViewById(R.id.title).findViewById(R.id.button_action);

        Button btnSubmit = (Button) findViewById(R.id.next);
        LinearLayout checkAgeLayout = (LinearLayout) findViewById(R.id.check_age);

        updateLabels();

        showKeyboard();
        personName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        personName.setOnKeyListener(this);

        // Both fields share this activity as watcher, so an edit in either one resets and re-links
        // both labels.
        personName.addTextChangedListener(this);
        personEmail.addTextChangedListener(this);
        btnSubmit.setOnClickListener(this);
        btnAction.setOnClickListener(this);
        checkAgeLayout.setOnClickListener(this);


    }


    public void submitForm() {
        // Read before the dialog opens; the confirm listener keeps these values, so edits made
        // while the dialog is shown are not sent.
        String name = personName.getText().toString();
        String email = personEmail.getText().toString();
        boolean successValidate = formValidator.validateDetails(personName, personNameLabel, personEmail, personEmailLabel, checkAgeImage, true);

        hasInvalidInput = !successValidate;

        if (successValidate) {
            // The dialog is only shown after validation passes; a failed check leaves the form as
            // it is, with hasInvalidInput set.
            new android.app.AlertDialog.Builder(this)
                    .setTitle(R.string.age_confirmation)
                    .setMessage(R.string.over_18)
                    .setPositiveButton(R.string.yes, new PersonalDetailsConfirmListener(this, name,email))
                    .setNegativeButton(R.string.cancel, new PersonalDetailsDismissListener(this))
                    .show();
        }
    }


    @Override
    public void showLoading() {
        // Each call builds a new non-cancelable dialog and replaces the reference, so hideLoading
        // dismisses only the latest one.
        loaderDialog = new ProgressDialog(this);
        loaderDialog.setMessage("Loading...");
        loaderDialog.setCancelable(false);
        loaderDialog.show();
    }

    @Override
    public void hideLoading() {
        // Expects showLoading to have run first, since loaderDialog is null until then.
        loaderDialog.dismiss();
    }
}
