/*
 * Callback that signals success through onComplete, or failure through the inherited onError.
 */
package au.com.dradatix.nab.callback;

public interface CompletionCallback extends ErrorCallback {
    void onComplete();
}
