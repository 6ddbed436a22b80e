/*
 * Second step of adding a card. It receives the client token fetched by
 * ProfilePresenterImpl.addCard and asks the model to add the card with it; CardAddedCallback
 * handles the outcome.
 */
package au.com.dradatix.nab.profile;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.callback.ValueCallback;

class AddCardStartCallback implements ValueCallback<String> {
    final ProfilePresenterImpl presenter;

    AddCardStartCallback(ProfilePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(Exception error) {
        presenter.getView().hideProgress();
        presenter.getView().showError(R.string.network_failed);
    }

    @Override
    public void onResult(String clientToken) {
        // Progress is hidden before addCard starts, so the card step runs without a spinner.
        presenter.getView().hideProgress();
        presenter.getModel().addCard(clientToken, new CardAddedCallback(this));
    }
}
