/*
 * Reports the outcome of an SMS code request to the presenter's view: on success it shows the
 * stored text, and on failure a fixed failure message.
 */
package au.com.dradatix.nab.sms;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.callback.CompletionCallback;

class SendCodeListener implements CompletionCallback {

    final SmsPresenterImpl presenter;
    /**
     * Holds the formatted phone number that SmsPresenterImpl passes in, not the SMS code itself.
     */
    final String code;

    SendCodeListener(SmsPresenterImpl presenter, String maskedCode){
        this.presenter = presenter;
        this.code = maskedCode;
    }

    @Override
    public void onComplete() {
        presenter.getView().showCode(this.code);
    }

    @Override
    public void onError(Exception e) {
        presenter.getView().showMessage(R.string.get_sms_failed);
    }
}
