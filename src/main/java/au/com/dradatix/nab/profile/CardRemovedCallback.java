/*
 * Adapts the Void result of the API's deleteCard to the CompletionCallback given to
 * ProfileModelImpl.removeCard. A result becomes onComplete with its payload ignored, and errors
 * pass through unchanged.
 */
package au.com.dradatix.nab.profile;

import au.com.dradatix.nab.callback.CompletionCallback;
import au.com.dradatix.nab.callback.ValueCallback;

class CardRemovedCallback implements ValueCallback<Void> {
    final ProfileModelImpl model;
    final CompletionCallback callback;

    CardRemovedCallback(ProfileModelImpl model, CompletionCallback callback) {
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onError(Exception error) {
        callback.onError(error);
    }

    @Override
    public void onResult(Void result) {
        callback.onComplete();
    }
}
