package com.zendezo.orderahead.browser;

public interface TrackEventListener {
    /**
     * Event and screen ids are integer codes whose meaning the implementer defines.
     */
    void trackEvent(int eventId, int value);
    void trackScreen(int screenNumber);
}
