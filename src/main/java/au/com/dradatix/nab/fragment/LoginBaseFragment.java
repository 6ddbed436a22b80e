package au.com.dradatix.nab.fragment;

import au.com.dradatix.nab.Activity.VerifyMobileNumberActivity;
import au.com.dradatix.nab.sms.SmsPresenter;

/**
 * A step of the SMS sign-up screen: its login presenter is the host activity's SmsPresenter.
 */
public abstract class LoginBaseFragment extends BaseFragment {

    /**
     * The cast throws ClassCastException unless the host is a VerifyMobileNumberActivity. A
     * detached fragment gets a null activity and throws NullPointerException.
     */
    protected SmsPresenter getLoginPresenter() {
        return ((VerifyMobileNumberActivity) getActivity()).getSmsPresenter();
    }
}
