/*
 * Relays the Card from ProfileService.fetchCard, started by ProfileModelImpl.addCard, to the
 * caller's callback unchanged, and forwards errors the same way; the stored model is not read
 * here.
 */
package au.com.dradatix.nab.profile;

import au.com.dradatix.nab.ApiObject.Card;
import au.com.dradatix.nab.callback.ValueCallback;

class AddCardCallback implements ValueCallback<Card> {
    final ProfileModelImpl model;
    final ValueCallback callback;

    AddCardCallback(ProfileModelImpl model, ValueCallback callback) {
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onResult(Card result) {
        callback.onResult(result);
    }

    @Override
    public void onError(Exception error) {
        callback.onError(error);
    }
}
