/*
 * OkHttp interceptor that sets the Authorization header to the token exactly as given, for example
 * "Bearer abc" as built by the auth callbacks; with a null token each request goes out unchanged.
 */
package au.com.dradatix.nab.api;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

final class AuthInterceptor implements Interceptor {
    final String token;

    AuthInterceptor(String token) {
        this.token = token;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        if (token == null) return chain.proceed(original);
        // copy of the original request with an Authorization header
        Request request = original
                .newBuilder()
                .header("Authorization", token)
                .method(original.method(), original.body())
                .build();
        return chain.proceed(request);
    }
}
