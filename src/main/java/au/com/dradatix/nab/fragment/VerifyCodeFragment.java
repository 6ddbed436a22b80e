package au.com.dradatix.nab.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.di.component.ActivityComponent;

/**
 * Shows the number the SMS went to, takes the code the user types and submits it to the login
 * presenter.
 */
public class VerifyCodeFragment extends LoginBaseFragment implements View.OnClickListener {

    /**
     * Both fields are null until setupView runs. Calling setMobileNumber before then throws
     * NullPointerException.
     */
    EditText codeField;
    TextView codeLabel;

    public void setMobileNumber(String mobileNumber) {
        // The number fills the prompt_code format argument.
        codeLabel.setText(getResources().getString(R.string.prompt_code, mobileNumber));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verify_code;
    }

    @Override
    protected void setupView(View view) {
        codeField = (EditText) view.findViewById(R.id.code);
        codeLabel = (TextView) view.findViewById(R.id.label_code);
        view.findViewById(R.id.verify).setOnClickListener(this);
    }

    @Override
    protected void inject(ActivityComponent component) {
        // Nothing to inject: the presenter comes from the activity.
    }

    @Override
    protected boolean isTrackingEnabled() {
        // The activity tracks the verification screen.
        return false;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // The code is sent exactly as typed, without trimming or checks here. An empty field
        // submits an empty string.
        getLoginPresenter().submitCode(codeField.getText().toString());
    }
}
