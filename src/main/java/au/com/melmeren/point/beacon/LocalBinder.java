package au.com.melmeren.point.beacon;

import android.os.Binder;

/**
 * Hands the bound in-process scan service to its client.
 */
public class LocalBinder extends Binder {
    private final BlueDotBLEService service;

    public LocalBinder(BlueDotBLEService service) {
        this.service = service;
    }

    /**
     * The service object itself is returned, so this binder only works for clients in the same
     * process.
     */
    public BlueDotBLEService getService() {
        return service;
    }
}
