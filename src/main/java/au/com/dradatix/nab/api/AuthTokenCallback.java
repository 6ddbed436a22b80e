/*
 * Turns the ReceivedAuthToken from creating a customer into a SessionState marked non-customer,
 * with no photo and no card. Before reporting, it stores the access token and rebuilds the
 * client's service, so later requests carry it.
 */
package au.com.dradatix.nab.api;

import au.com.dradatix.nab.ApiObject.ReceivedAuthToken;
import au.com.dradatix.nab.ApiObject.UserToken;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.model.SessionState;

class AuthTokenCallback implements ValueCallback<ReceivedAuthToken> {
    final MerchantApiClient client;
    final UserToken userToken;
    final ValueCallback callback;

    AuthTokenCallback(MerchantApiClient client, UserToken userToken, ValueCallback callback) {
        this.client = client;
        this.userToken = userToken;
        this.callback = callback;
    }

    @Override
    public void onResult(ReceivedAuthToken receivedAuthToken) {
        SessionState sessionState = new SessionState();
        // The SMS token is the one sent in the request.
        sessionState.setSmsToken(userToken.getSmsToken());
        sessionState.setCustomer(false);
        // A token type "Bearer" and access token "abc" give "Bearer abc", the value
        // AuthInterceptor sends.
        String token = receivedAuthToken.getTokenType() + " " + receivedAuthToken.getAccessToken();
        // Stored before rebuildService, which reads it back from preferences.
        client.preferences.put("access_token", token);
        client.rebuildService();
        sessionState.setHasPhoto(false);
        sessionState.setHasCard(false);
        callback.onResult(sessionState);
    }

    @Override
    public void onError(Exception e) {
        callback.onError(e);
    }
}
