/*
 * Drives the SMS login screen. requestCode asks the service to send a code and shows the formatted
 * number. submitCode exchanges the entered code for a session and shows progress until the
 * listener responds.
 */
package au.com.dradatix.nab.sms;

import au.com.dradatix.nab.util.PhoneFormatter;
import au.com.dradatix.nab.presenter.BasePresenter;

public class SmsPresenterImpl extends BasePresenter<SmsView, SmsService, SmsPresenter> implements SmsPresenter {

    private PhoneFormatter phoneFormatter;

    public SmsPresenterImpl(SmsService smsService, PhoneFormatter phoneFormatter) {
        super(smsService);
        this.phoneFormatter = phoneFormatter;
    }

    @Override
    public void requestCode(String phoneNumber){

        // Only the display text is formatted; the service receives the number as typed.
        final String masked  = phoneFormatter.formatPhone(phoneNumber);

        getModel().requestSmsCode(phoneNumber,
                new SendCodeListener(this, masked));
    }


    @Override
    public void submitCode(String smsCode) {

        getView().showProgress();
        getModel().requestAuthToken(smsCode, new VerifyCodeListener(this));
    }

}
