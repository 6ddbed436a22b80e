package au.com.dradatix.nab.sms;

import au.com.dradatix.nab.model.SessionState;
import au.com.dradatix.nab.presenter.View2;

/**
 * Screen side of the SMS login, driven by SmsPresenterImpl and its listeners.
 */
public interface SmsView extends View2<SmsPresenter, SmsView> {

    void finishWithSession(SessionState state);
    void showCode(String code);
    void showProgress();
    void hideProgress();
}
