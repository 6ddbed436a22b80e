/*
 * Two-step sign-up screen that verifies a mobile number: a number-entry fragment and a code
 * fragment share one container and are swapped by showing one and hiding the other. onCreate binds
 * the title bar, creates and tags both fragments on first launch or finds them by tag after
 * re-creation, then always starts on the number step. The SMS presenter drives the flow through
 * showCode, showProgress, hideProgress, showMessage and finishWithSession, the last of which
 * returns result 3789 with session extras. The title bar's action button goes back to the number
 * step, and its close button finishes without setting a result.
 */
package au.com.dradatix.nab.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.callback.ProfileService;
import au.com.dradatix.nab.model.SessionState;
import au.com.dradatix.nab.di.component.ActivityComponent;
import au.com.dradatix.nab.fragment.MobileNumberFragment;
import au.com.dradatix.nab.fragment.VerifyCodeFragment;
import au.com.dradatix.nab.presenter.PresenterActivity;
import au.com.dradatix.nab.sms.SmsPresenter;
import au.com.dradatix.nab.sms.SmsView;

public class VerifyMobileNumberActivity extends PresenterActivity<SmsPresenter, SmsView> implements View.OnClickListener, SmsView {
    private static final String logTag = VerifyMobileNumberActivity.class.getSimpleName();
    /**
     * Replaced on each showProgress call, so hideProgress dismisses only the most recent dialog.
     */
    private ProgressDialog progressDialog;
    private MobileNumberFragment mobileNumberFragment;
    private VerifyCodeFragment verifyCodeFragment;
    private Button actionButton;
    private ImageView closeButton;
    private TextView titleText;
    private FragmentManager fragmentManager = getSupportFragmentManager();
    ProfileService profileService;

    private void bindViews() {
        View view = findViewById(R.id.title);
        actionButton = (Button) view.findViewById(R.id.button_action);
        closeButton = (ImageView) view.findViewById(R.id.click_image);
        titleText = (TextView) view.findViewById(R.id.title_text);

        actionButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void finishWithSession(SessionState session) {
        Intent result = new Intent();
        result.putExtra("isCustomer", session.isCustomer());
        result.putExtra("smsToken", session.getSmsToken());

        // Photo and card flags are only sent for customers, so the caller must treat them as
        // absent otherwise.
        if (session.isCustomer())
            result.putExtra("hasPhoto", session.hasPhoto())
                    .putExtra("hasCard", session.hasCard());

        // 3789 is the only result code this screen sets; leaving by the close button keeps the
        // default.
        this.setResult(3789, result);
        this.finish();
        this.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    @Override
    protected void injectComponent(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void showCode(String mobileNumber) {
        // Show the verify code Fragment
        fragmentManager.beginTransaction()
                .show(verifyCodeFragment)
                .hide(mobileNumberFragment)
                .setCustomAnimations(R.anim.activity_out, R.anim.activity_in)
                .commit();
        // The number is passed after commit, which only schedules the transaction, so the fragment
        // may still be hidden when it receives it.
        verifyCodeFragment.setMobileNumber(mobileNumber);

        // The title bar switches to the code step: verify title, a visible Back action and the
        // close button hidden.
        titleText.setText(R.string.button_text_verity);
        actionButton.setText(R.string.button_text_back);
        actionButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(int messageId) {
        showError(messageId);
    }

    @Override
    protected String getScreenTitle() {
        return "Sign-up - Verification";
    }

    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }

    @Override
    public void onClick(View v) {

        Log.d(logTag, "onClick: " + v.getId());
        switch (v.getId()) {
            case R.id.button_action:
                // The action button is only visible on the code step, where it acts as Back to the
                // number step.
                showMobileNumberFragment();
                break;
            case R.id.click_image:
                // Close ends the screen without setResult, so the caller gets the platform's
                // canceled result.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile_number);

        bindViews();

        // A re-created activity gets its fragments back from the saved state, under their tags
        if (savedInstanceState != null) {
            mobileNumberFragment = (MobileNumberFragment) fragmentManager.findFragmentByTag("mobile_number");
            verifyCodeFragment = (VerifyCodeFragment) fragmentManager.findFragmentByTag("verify_code");
        } else {
            // Create instances of Fragments and place into container
            mobileNumberFragment = new MobileNumberFragment();
            verifyCodeFragment = new VerifyCodeFragment();

            // place the sms fragments into the container
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Both fragments go into the same container and stay added; showMobileNumberFragment
            // then hides the code fragment.
            fragmentTransaction.add(R.id.lay_fragmentContainer, mobileNumberFragment, "mobile_number")
                    .add(R.id.lay_fragmentContainer, verifyCodeFragment, "verify_code");
            fragmentTransaction.commit();
        }

        // Runs in both branches, so a re-created activity always returns to the number step, even
        // if the code step was showing.
        showMobileNumberFragment();
    }

    public void showMobileNumberFragment() {
        Log.d(logTag, "showMobileNumberFragment: ");

        // show the Mobile Number , hide the verify code
        fragmentManager.beginTransaction()
                .show(mobileNumberFragment)
                .hide(verifyCodeFragment)
                .setCustomAnimations(R.anim.activity_in, R.anim.activity_out)
                .commit();


        // Update the title bar for the mobile number step
        titleText.setText(R.string.prompt_phone);
        // Hiding the action button and showing close mirrors showCode's title bar, so each step
        // has one way out.
        actionButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
    }

    public SmsPresenter getSmsPresenter() {
        // Returns the same presenter as getPresenter, but through a public method.
        return getPresenter();
    }

    @Override
    public void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Verifying...");
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }
}
