package com.zendezo.orderahead.browser;

public interface TrackEventListener {
    /**
     * Categories, actions and screens are integer codes whose meaning the implementer defines.
     */
    void trackEvent(int category, int action);
    void trackScreen(int screenNumber);
}
