/*
 * Unwraps the BrainTreeToken from the API into its client token string, so callers of
 * fetchClientToken such as AddCardStartCallback receive only a String. Errors pass through
 * unchanged.
 */
package au.com.dradatix.nab.profile;

import au.com.dradatix.nab.ApiObject.BrainTreeToken;
import au.com.dradatix.nab.callback.ValueCallback;

class ClientTokenCallback implements ValueCallback<BrainTreeToken> {
    final ProfileModelImpl model;
    final ValueCallback callback;

    ClientTokenCallback(ProfileModelImpl model, ValueCallback callback) {
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onResult(BrainTreeToken clientToken) {
        callback.onResult(clientToken.getClientToken());
    }

    @Override
    public void onError(Exception error) {
        callback.onError(error);
    }
}
