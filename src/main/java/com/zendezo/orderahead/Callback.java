package com.zendezo.orderahead;

/**
 * Told when the product manager has loaded, or when a load fails.
 */
public interface Callback {
    void onSuccess();

    /**
     * Called instead of onSuccess when loading fails.
     */
    void onFailure(Throwable throwable);
}
