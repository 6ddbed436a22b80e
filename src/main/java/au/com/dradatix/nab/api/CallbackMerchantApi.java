/*
 * Asynchronous view of the merchant API: each call reports through a ValueCallback, which gets the
 * decoded body on success or an exception on a network failure or an error status.
 */
package au.com.dradatix.nab.api;

import au.com.dradatix.nab.ApiObject.BrainTreeToken;
import au.com.dradatix.nab.ApiObject.Card;
import au.com.dradatix.nab.ApiObject.NewOrder;
import au.com.dradatix.nab.ApiObject.Nonce;
import au.com.dradatix.nab.ApiObject.OrderList;
import au.com.dradatix.nab.ApiObject.PhoneNumber;
import au.com.dradatix.nab.ApiObject.Profile;
import au.com.dradatix.nab.ApiObject.ReceivedSMSToken;
import au.com.dradatix.nab.ApiObject.RequestAuthToken;
import au.com.dradatix.nab.ApiObject.UpdateProfile;
import au.com.dradatix.nab.ApiObject.UploadPhoto;
import au.com.dradatix.nab.ApiObject.UserToken;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.model.SessionState;

import java.util.List;

public interface CallbackMerchantApi {
    /**
     * Replaces the underlying service so that later calls use the stored access token; the login
     * flows call it after saving a new token.
     */
    void rebuildService();

    void createOrder(NewOrder newOrder, ValueCallback<OrderList> valueCallback);

    void addCard(Nonce nonce, ValueCallback<Card> callback);

    void requestSmsCode(PhoneNumber phoneNumber, ValueCallback<ReceivedSMSToken> callback);

    /**
     * Delivers a SessionState built from the token exchange rather than the raw response.
     */
    void requestSmsToken(RequestAuthToken authToken, ValueCallback<SessionState> callback);

    void updateProfile(UpdateProfile updateProfile, ValueCallback<Profile> callback);

    /**
     * Also delivers a SessionState, reported only after the returned token has been stored.
     */
    void createCustomer(UserToken userToken, ValueCallback<SessionState> callback);

    void getProfile(ValueCallback<Profile> callback);

    void deleteCard(String cardId, ValueCallback<Void> callback);

    void priceCheck(NewOrder newOrder, ValueCallback<OrderList> callback);

    void uploadPhoto(ValueCallback<UploadPhoto> callback);

    void fetchClientToken(ValueCallback<BrainTreeToken> callback);

    void getOrders(ValueCallback<List<OrderList>> callback);

    void deleteSession(ValueCallback<ReceivedSMSToken> callback);
}
