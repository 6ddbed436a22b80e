/*
 * Receives either the result of type T or the error that prevented it.
 */
package com.zendezo.orderahead.api;

public interface ApiCallback<T> {
    void onFailure(Throwable throwable);

    void onSuccess(T response);
}
