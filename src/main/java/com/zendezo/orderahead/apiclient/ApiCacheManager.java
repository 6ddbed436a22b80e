/*
 * Builds OkHttp clients backed by a disk cache and empties that cache on request.
 */
package com.zendezo.orderahead.apiclient;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The menu API's HTTP client, with a disk cache in the app's cache directory.
 */
public final class ApiCacheManager {
    private static final String TAG = ApiCacheManager.class.getSimpleName();
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the most OkHttp keeps on disk before evicting older
     * entries.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private ApiCacheManager() {
    }

    /** The logging interceptor is added when not null. */
    public static OkHttpClient createCachingHttpClient(Context context, HttpLoggingInterceptor loggingInterceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cache(new Cache(new File(context.getCacheDir(), "orderahead-http"), CACHE_SIZE));
        if (loggingInterceptor != null) {
            builder.addInterceptor(loggingInterceptor);
        }
        return builder.build();
    }

    public static void clearCache(OkHttpClient client) {
        try {
            client.cache().evictAll();
        } catch (IOException e) {
            // The failure is logged and swallowed, so callers get no sign that entries may remain.
            Log.e(TAG, "Could not clear the cache", e);
        }
    }
}
