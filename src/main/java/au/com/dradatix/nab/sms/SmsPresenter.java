/*
 * Presenter contract for requesting an SMS code and submitting the code the user entered.
 */
package au.com.dradatix.nab.sms;

import au.com.dradatix.nab.presenter.Presenter;

public interface SmsPresenter extends Presenter<SmsView, SmsService, SmsPresenter> {

    void requestCode(String phoneNumber);
    void submitCode(String smsCode);
}
