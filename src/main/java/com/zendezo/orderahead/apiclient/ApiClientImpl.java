/*
 * Implements ApiClient with Retrofit over the HTTP client built by ApiCacheManager, which
 * clearCache also goes through. Gson turns response bodies into Product, Menu and MenuChild
 * through the custom deserializers. Blocking methods execute the call on the calling thread, map a
 * 404 to NotFoundException and return null when the call throws IOException. Callback methods
 * enqueue the call and route the outcome through CallbackWrapper.
 */
package com.zendezo.orderahead.apiclient;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendezo.orderahead.Menu;
import com.zendezo.orderahead.MenuChild;
import com.zendezo.orderahead.Product;
import com.zendezo.orderahead.api.ApiCallback;
import com.zendezo.orderahead.api.ApiClient;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit.Builder;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientImpl implements ApiClient {
    private static final String TAG = ApiClientImpl.class.getSimpleName();

    private ApiDefinition mApi;
    private Gson mGson;
    private OkHttpClient mClient;

    public ApiClientImpl(Context context, String baseUrl) {
      this(context, baseUrl, true);
    }

    public ApiClientImpl(Context context, String baseUrl, boolean enableHttpLogging) {
        // Dates are parsed with a numeric zone offset such as +0100; MenuChild needs its own
        // adapter so that menu children, declared by interface, can be built from JSON.
        mGson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .registerTypeAdapter(Product.class, new ProductDeserializer())
                .registerTypeAdapter(Menu.class, new MenuDeserializer())
                .registerTypeAdapter(MenuChild.class, new MenuChildDeserializer())
                .create();

        // With logging enabled, full request and response bodies are logged; otherwise null goes
        // to the cache manager.
        HttpLoggingInterceptor loggingInterceptor = null;
        if (enableHttpLogging) {
            loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        }
        mClient = ApiCacheManager.createCachingHttpClient(context, loggingInterceptor);

        mApi = new Builder()
                .baseUrl(baseUrl)
                .client(mClient)
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .build()
                .create(ApiDefinition.class);
    }

    /**
     * Other unsuccessful codes fall through to body(), which Retrofit leaves null for them, so
     * blocking callers see null rather than an exception.
     */
    static <T> T getBody(Response<T> response) {
        // Map a 404 response to NotFoundException
        if (response.code() == 404) {
            throw new NotFoundException();
        }
        return response.body();
    }

    @Override
    public void clearCache() {
        ApiCacheManager.clearCache(mClient);
    }

    @Override
    public Menu getMenu(String merchantId, String locationId, String menuId) {
        Call<Menu> call = mApi.getMenu(merchantId, locationId, menuId);
        Menu menu = null;
        try {
            // NotFoundException from getBody is not an IOException and reaches the caller.
            menu = getBody(call.execute());
        } catch (IOException e) {
        }
        return menu;
    }

    @Override
    public void getMenu(String merchantId, String locationId, String menuId, final ApiCallback<Menu> callback) {
        mApi.getMenu(merchantId, locationId, menuId).enqueue(new CallbackWrapper(callback));
    }

    @Override
    public List<Product> getProducts(String merchantId, String locationId) {
        Call<List<Product>> call = mApi.getProducts(merchantId, locationId);
        List<Product> products = null;
        try {
            products = getBody(call.execute());
        } catch (IOException e) {
        }
        return products;
    }

    @Override
    public void getProducts(String merchantId, String locationId, final ApiCallback<List<Product>> callback) {
        mApi.getProducts(merchantId, locationId).enqueue(new CallbackWrapper(callback));
    }

    // An error status reaches the callback's onFailure, a 404 as NotFoundException
    static class CallbackWrapper<T> implements Callback<T> {
        private final ApiCallback<T> mCallback;

        public CallbackWrapper(ApiCallback<T> callback) {
            mCallback = callback;
        }

        /**
         * Transport and parsing errors from Retrofit are passed on unchanged.
         */
        @Override
        public void onFailure(Call<T> call, Throwable throwable) {
            mCallback.onFailure(throwable);
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (!response.isSuccessful()) {
                mCallback.onFailure(response.code() == 404 ? new NotFoundException() : new HttpException(response));
                return;
            }
            // Only reached for successful codes, so getBody's 404 check never fires here; an empty
            // body arrives as null.
            mCallback.onSuccess(getBody(response));
        }
    }
}
