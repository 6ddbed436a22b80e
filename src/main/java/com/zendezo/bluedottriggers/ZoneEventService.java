package com.zendezo.bluedottriggers;

import android.content.Context;

import au.com.melmeren.point.net.engine.PointEngine;

/**
 * Starts and stops the location SDK with the app's SDK credentials, handing its zone check-ins
 * to one listener.
 */
public final class ZoneEventService {

    /**
     * The SDK keeps its alert listeners, so the one added at start is kept to be removed at stop.
     */
    private static ZoneCheckInListener checkInListener;

    private ZoneEventService() {
    }

    public static void startTracking(Context context, String appPackage, String apiKey, String username,
                                     ZoneEventListener listener) {
        PointEngine engine = PointEngine.getInstance(context);
        // Drops the listener of an earlier start, so repeated starts never leave two listeners
        // handing on each check-in.
        engine.removeAlertListener(checkInListener);
        checkInListener = new ZoneCheckInListener(listener);
        // Added before the engine starts, so a check-in that comes soon after the start still
        // reaches the listener.
        engine.addAlertListener(checkInListener);
        engine.startWithCredentials(appPackage, apiKey, username, null);
    }

    public static void stopTracking(Context context) {
        PointEngine engine = PointEngine.getInstance(context);
        // The listener is taken off before the engine stops, and the next start adds a new one.
        engine.removeAlertListener(checkInListener);
        checkInListener = null;
        engine.stop();
    }
}
