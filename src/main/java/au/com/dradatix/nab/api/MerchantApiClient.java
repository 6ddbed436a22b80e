/*
 * Implements CallbackMerchantApi by enqueuing calls on a MerchantApi built by ApiFactory. Each
 * response goes to a ResponseCallback, which runs unwrapBody and forwards the body, or the thrown
 * exception, to the caller's ValueCallback. The two login flows chain further callbacks:
 * requestSmsToken goes through UserAuthCallback and createCustomer through AuthTokenCallback. Both
 * write the access token to preferences and call rebuildService, which swaps in a service that
 * carries that token.
 */
package au.com.dradatix.nab.api;

import au.com.dradatix.nab.ApiObject.BrainTreeToken;
import au.com.dradatix.nab.ApiObject.Card;
import au.com.dradatix.nab.ApiObject.NewOrder;
import au.com.dradatix.nab.ApiObject.Nonce;
import au.com.dradatix.nab.ApiObject.OrderList;
import au.com.dradatix.nab.ApiObject.PhoneNumber;
import au.com.dradatix.nab.ApiObject.Profile;
import au.com.dradatix.nab.ApiObject.ReceivedAuthToken;
import au.com.dradatix.nab.ApiObject.ReceivedSMSToken;
import au.com.dradatix.nab.ApiObject.RequestAuthToken;
import au.com.dradatix.nab.ApiObject.UpdateProfile;
import au.com.dradatix.nab.ApiObject.UploadPhoto;
import au.com.dradatix.nab.ApiObject.UserAuthToken;
import au.com.dradatix.nab.ApiObject.UserToken;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.model.SessionState;
import au.com.dradatix.nab.utils.SecureStore;

import java.util.List;

import retrofit2.Response;

public class MerchantApiClient implements CallbackMerchantApi {
    /**
     * Replaced by rebuildService; calls already enqueued keep the client they were created on.
     */
    private MerchantApi service;
    /**
     * Package-private so the auth callbacks can store the token under "access_token", which
     * rebuildService reads.
     */
    SecureStore preferences;
    private final String baseUrl;

    /**
     * The initial token goes straight to ApiFactory; preferences are read only on rebuildService.
     */
    public MerchantApiClient(String token, String baseUrl, SecureStore preferences) {
        this.service = ApiFactory.createApi(token, baseUrl);
        this.preferences = preferences;
        this.baseUrl = baseUrl;
    }

    /**
     * Checks 404, 400, any 5xx, 401, then any other code of 300 or more, in that order. For
     * example, 403 and 302 both end as a plain ApiException, while 200 or 204 return the body,
     * which can be null. ResponseCallback catches these unchecked exceptions and passes them to
     * onError.
     */
    static <T> T unwrapBody(Response<T> response) {
        if (response.code() == 404) {
            throw new NotFoundException();
        } else if (response.code() == 400) {
            throw new BadRequestException();
        } else if (response.code() >= 500) {
            throw new ServerErrorException();
        } else if (response.code() == 401) {
            throw new UnauthorizedException();
        } else if (response.code() >= 300) {
            throw new ApiException();
        }
        return response.body();
    }

    @Override
    public void rebuildService() {
        // Reads the token just written to preferences, with the base URL given to the constructor.
        this.service = ApiFactory.createApi(preferences.get("access_token"), baseUrl);
    }

    @Override
    public void createOrder(NewOrder newOrder, ValueCallback<OrderList> callback) {
        service.createOrder(newOrder).enqueue(new ResponseCallback<OrderList>(callback));
    }

    @Override
    public void addCard(Nonce nonce, ValueCallback<Card> callback) {
        service.addCard(nonce).enqueue(new ResponseCallback<Card>(callback));
    }

    @Override
    public void requestSmsCode(PhoneNumber phoneNumber, ValueCallback<ReceivedSMSToken> callback) {
        service.requestSmsCode(phoneNumber).enqueue(new ResponseCallback<ReceivedSMSToken>(callback));
    }

    @Override
    public void requestSmsToken(RequestAuthToken authToken, ValueCallback<SessionState> callback) {
        // The SessionState arrives through UserAuthCallback; for existing customers, it comes only
        // after a follow-up getProfile call.
        postSmsToken(authToken, new UserAuthCallback(this, callback));
    }

    @Override
    public void updateProfile(UpdateProfile updateProfile, ValueCallback<Profile> callback) {
        service.updateProfile(updateProfile).enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void createCustomer(UserToken userToken, ValueCallback<SessionState> callback) {
        postCustomer(userToken, new AuthTokenCallback(this, userToken, callback));
    }

    @Override
    public void getProfile(ValueCallback<Profile> callback) {
        service.getProfile().enqueue(new ResponseCallback<Profile>(callback));
    }

    @Override
    public void deleteCard(String cardId, ValueCallback<Void> callback) {
        service.deleteCard(cardId).enqueue(new ResponseCallback<Void>(callback));
    }

    @Override
    public void priceCheck(NewOrder newOrder, ValueCallback<OrderList> callback) {
        service.priceCheck(newOrder).enqueue(new ResponseCallback<OrderList>(callback));
    }

    /**
     * Delivers the raw token response; unlike requestSmsToken, it neither stores a token nor
     * rebuilds the service.
     */
    public void postSmsToken(RequestAuthToken token, ValueCallback<UserAuthToken> callback) {
        service.requestSmsToken(token).enqueue(new ResponseCallback<UserAuthToken>(callback));
    }

    /**
     * Raw counterpart of createCustomer, which wraps it with an AuthTokenCallback.
     */
    public void postCustomer(UserToken userToken, ValueCallback<ReceivedAuthToken> callback) {
        service.createCustomer(userToken).enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void uploadPhoto(ValueCallback<UploadPhoto> callback) {
        service.uploadPhoto().enqueue(new ResponseCallback<UploadPhoto>(callback));
    }

    @Override
    public void fetchClientToken(ValueCallback<BrainTreeToken> callback) {
        service.getBrainTreeToken().enqueue(new ResponseCallback<BrainTreeToken>(callback));
    }

    @Override
    public void getOrders(ValueCallback<List<OrderList>> callback) {
        service.getOrders().enqueue(new ResponseCallback<List<OrderList>>(callback));
    }

    @Override
    public void deleteSession(ValueCallback<ReceivedSMSToken> callback) {
        service.deleteSession().enqueue(new ResponseCallback<>(callback));
    }
}
