/*
 * Final step of adding a card: shows the returned Card on the presenter's view, or a fixed
 * add-card error. It reaches the presenter through its AddCardStartCallback parent.
 */
package au.com.dradatix.nab.profile;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.ApiObject.Card;
import au.com.dradatix.nab.callback.ValueCallback;

class CardAddedCallback implements ValueCallback<Card> {
    final AddCardStartCallback parent;

    CardAddedCallback(AddCardStartCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(Card result) {
        parent.presenter.getView().showCard(result);
    }

    @Override
    public void onError(Exception error) {
        parent.presenter.getView().showError(R.string.add_new_card_failed);
    }
}
