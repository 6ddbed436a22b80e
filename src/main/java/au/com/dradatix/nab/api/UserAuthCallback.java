/*
 * Adapts the UserAuthToken from MerchantApiClient.postSmsToken into the SessionState that
 * requestSmsToken promises; for customers, the result is reported later by ProfileCallback.
 */
package au.com.dradatix.nab.api;

import au.com.dradatix.nab.ApiObject.UserAuthToken;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.model.SessionState;

/**
 * Existing customers get their token stored and their profile fetched; others get just the SMS
 * token.
 */
class UserAuthCallback implements ValueCallback<UserAuthToken> {
    final MerchantApiClient client;
    /**
     * ProfileCallback also reports the finished session through this field.
     */
    final ValueCallback callback;

    UserAuthCallback(MerchantApiClient client, ValueCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onResult(UserAuthToken userAuthToken) {
        SessionState session = new SessionState();
        session.setCustomer(userAuthToken.isCustomer());
        if (userAuthToken.isCustomer()) {
            String token = userAuthToken.getTokenType() + " " + userAuthToken.getAccessToken();
            // Stored before rebuildService, which reads it back, so the getProfile call below goes
            // out with the new Authorization header.
            client.preferences.put("access_token", token);
            client.rebuildService();
            client.getProfile(new ProfileCallback(this, session));
        } else {
            // No access token is stored here, so the service keeps its current token.
            session.setSmsToken(userAuthToken.getSmsToken());
            callback.onResult(session);
        }
    }

    @Override
    public void onError(Exception e) {
        callback.onError(e);
    }
}
