package au.com.dradatix.nab.api;

import e.as;
import e.at;
import e.bg;
import e.bn;

import java.io.IOException;

final class AuthInterceptor implements as {
    final String token;

    AuthInterceptor(String token) {
        this.token = token;
    }

    @Override
    public bn intercept(at chain) throws IOException {
        // Adds the stored token to every call made through the client this interceptor is
        // installed in.
        bg original = chain.a();
        // Without a token the request goes on unchanged rather than with an empty header.
        if (token == null) return chain.a(original);
        // copy of the original request with an Authorization header
        bg request = original
                .e()
                .a("Authorization", token)
                .a(original.b(), original.d())
                .a();
        return chain.a(request);
    }
}
