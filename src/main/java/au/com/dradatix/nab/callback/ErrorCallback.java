/*
 * Single-method callback through which asynchronous work reports a failing Exception.
 */
package au.com.dradatix.nab.callback;

public interface ErrorCallback {
    void onError(Exception e);
}
