/*
 * View contract for the SMS screen: show the number, toggle progress, and finish with a session.
 */
package au.com.dradatix.nab.sms;

import au.com.dradatix.nab.model.SessionState;
import au.com.dradatix.nab.presenter.View;

public interface SmsView extends View<SmsPresenter, SmsView> {

    void finishWithSession(SessionState state);
    void showCode(String code);
    void showProgress();
    void hideProgress();
}
