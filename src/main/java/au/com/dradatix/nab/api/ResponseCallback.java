package au.com.dradatix.nab.api;

import au.com.dradatix.nab.callback.ValueCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapts Retrofit callbacks to ValueCallback, turning HTTP error codes into ApiException
 * subclasses.
 */
class ResponseCallback<T> implements Callback<T> {
    private final ValueCallback<T> callback;

    public ResponseCallback(ValueCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call<T> call, Throwable e) {
        // The failure is passed on as it came; a Throwable that is not an Exception is wrapped.
        callback.onError(e instanceof Exception ? (Exception) e : new Exception(e));
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            // An exception thrown by the caller's onResult also lands in onError.
            callback.onResult(MerchantApiClient.unwrapBody(response));
        } catch (Exception e) {
            callback.onError(e);
        }
    }
}
