/*
 * Builds a Retrofit-backed MerchantApi whose OkHttp client applies 30-second connect and read
 * timeouts, pins the API host's certificates and adds the given token to each request through
 * AuthInterceptor. Bodies are converted with the Gson instance from GsonFactory. The token is
 * fixed into the client when it is built, so MerchantApiClient calls createApi again whenever the
 * stored token changes.
 */
package au.com.dradatix.nab.api;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import au.com.dradatix.nab.json.GsonFactory;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiFactory {

    public static MerchantApi createWithToken(String token) {
        return createApi(token, "https://api.orders-portal.example/v1/merchants/partner/");
    }

    public static MerchantApi createApi(String token, String baseUrl) {
        // 30 s timeouts, certificate pins for the API host, then the auth interceptor
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .certificatePinner(new CertificatePinner.Builder()
                        .add("api.orders-portal.example", "sha1/cciHTq96vK/jgJ3tY6hNlaU6rpU=")
                        .add("api.orders-portal.example", "sha1/iHqTsyi5ayrnQisYzlSJNk+t7VY=")
                        .build()
                )
                .addInterceptor(new AuthInterceptor(token))
                .build();
        // A null base URL falls back to the same default that createWithToken passes.
        if (baseUrl == null) baseUrl = "https://api.orders-portal.example/v1/merchants/partner/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiHost.resolve(baseUrl))
                .addConverterFactory(GsonConverterFactory.create(GsonFactory.createGson()))
                .client(httpClient)
                .build();
        return retrofit.create(MerchantApi.class);
    }
}
