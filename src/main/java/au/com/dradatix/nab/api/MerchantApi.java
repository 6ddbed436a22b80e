/*
 * Retrofit declarations of the merchant HTTP endpoints; each method returns a Call that
 * MerchantApiClient enqueues. Paths have no leading slash, so they are appended after the base
 * URL's trailing slash. Bodies are serialized, and responses parsed, with the Gson converter set
 * up in ApiFactory. The Authorization header comes from AuthInterceptor, not from these
 * declarations.
 */
package au.com.dradatix.nab.api;

import au.com.dradatix.nab.ApiObject.BrainTreeToken;
import au.com.dradatix.nab.ApiObject.Card;
import au.com.dradatix.nab.ApiObject.Config;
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
import au.com.dradatix.nab.ApiObject.VenueId;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MerchantApi {
    /**
     * Like submitOrder, this has no matching method on CallbackMerchantApi.
     */
    @GET("config")
    Call<Config> getConfig();

    @POST("orders")
    Call<OrderList> createOrder(@Body NewOrder order);

    @POST("customers/me/cards")
    Call<Card> addCard(@Body Nonce nonce);

    @POST("sms/code")
    Call<ReceivedSMSToken> requestSmsCode(@Body PhoneNumber phoneNumber);

    @POST("sms/token")
    Call<UserAuthToken> requestSmsToken(@Body RequestAuthToken requestAuthToken);

    @POST("customers/me")
    Call<Profile> updateProfile(@Body UpdateProfile updateProfile);

    @POST("customers")
    Call<ReceivedAuthToken> createCustomer(@Body UserToken userToken);

    /**
     * Retrofit URL-encodes the card id into the path; a successful delete has no body, hence Void.
     */
    @DELETE("customers/me/cards/{card_id}")
    Call<Void> deleteCard(@Path("card_id") String cardId);
    @POST ("orders/{order_id}/submit")
    Call<OrderList> submitOrder(@Path("order_id")String orderId, @Body VenueId venueId);

    @GET("customers/me")
    Call<Profile> getProfile();

    @POST("orders/price_check")
    Call<OrderList> priceCheck(@Body NewOrder order);

    /**
     * Sends a POST with no request body.
     */
    @POST("uploads")
    Call<UploadPhoto> uploadPhoto();

    @GET("braintree/client_token")
    Call<BrainTreeToken> getBrainTreeToken();

    @GET("orders")
    Call<List<OrderList>> getOrders();

    @DELETE("auth/session")
    Call<ReceivedSMSToken> deleteSession();
}
