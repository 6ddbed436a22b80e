/*
 * Generic callback that delivers a result through onResult or a failure through onError.
 */
package au.com.dradatix.nab.callback;

public interface ValueCallback<T> extends ErrorCallback {
    void onResult(T t);
}
