/*
 * Login step where the user enters a mobile number. setupView keeps the soft keyboard shown and
 * binds the phone field, label, send button and terms link. The send button, or enter or D-pad
 * center through PhoneKeyListener, calls submit, which asks the injected FormValidator to check
 * the field and only on success asks the login presenter to request a code. PhoneTextWatcher
 * updates the label while typing; screen tracking is off.
 */
package au.com.dradatix.nab.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.callback.FormValidator;
import au.com.dradatix.nab.di.component.ActivityComponent;

public class MobileNumberFragment extends LoginBaseFragment implements View.OnClickListener {

    private static final String TAG = MobileNumberFragment.class.getSimpleName();

    /**
     * Package-private: the members injector sets validator, and the listener classes read
     * phoneField and phoneLabel.
     */
    FormValidator validator;
    EditText phoneField;
    TextView phoneLabel;

    private void bindViews(View rootView) {
        phoneField = (EditText) rootView.findViewById(R.id.phone);
        phoneLabel = (TextView) rootView.findViewById(R.id.label_phone);

        Button sendButton = (Button) rootView.findViewById(R.id.send);
        TextView terms = (TextView) rootView.findViewById(R.id.terms);

        phoneField.addTextChangedListener(new PhoneTextWatcher(this));
        phoneField.setOnKeyListener(new PhoneKeyListener(this));
        sendButton.setOnClickListener(this);
        terms.setOnClickListener(this);
    }

    /**
     * The number is read first but sent only when validatePhone, given both the field and its
     * label, returns true.
     */
    final void submit() {
        String phone = phoneField.getText().toString();
        if (validator.validatePhone(phoneField, phoneLabel)) {
            getLoginPresenter().requestCode(phone);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mobile_number;
    }

    @Override
    protected void setupView(View view) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        bindViews(view);
    }

    @Override
    protected void inject(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    protected boolean isTrackingEnabled() {
        return false;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send:
                submit();
                break;
            case R.id.terms:
                // Opens the terms page in whichever app handles a view intent for this URL.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://about.example/terms-links.html")));
                break;
        }
    }
}
