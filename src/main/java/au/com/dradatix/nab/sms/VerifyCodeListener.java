/*
 * Ends the code-verification step on the view. Progress is hidden in both outcomes, then the
 * screen either finishes with the session or shows a wrong-code message.
 */
package au.com.dradatix.nab.sms;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.model.SessionState;

class VerifyCodeListener implements ValueCallback<SessionState> {

    final SmsPresenterImpl presenter;

    VerifyCodeListener(SmsPresenterImpl presenter){
        this.presenter = presenter;
    }

    @Override
    public void onResult(SessionState value) {

        presenter.getView().hideProgress();
        presenter.getView().finishWithSession(value);
    }

    @Override
    public void onError(Exception e) {

        presenter.getView().hideProgress();
        // Any failure, whether from the network or otherwise, is reported as a wrong code.
        presenter.getView().showMessage(R.string.wrong_code);
    }
}
