/*
 * Handler task posted 1 second after a scan starts; it triggers processing of that window's
 * sightings.
 */
package au.com.melmeren.point.beacon;

class DiscoveryTimeoutTask implements Runnable {
    final BlueDotBLEService service;

    DiscoveryTimeoutTask(BlueDotBLEService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.handleEvent(BleEvent.EVENT_DISCOVERY_TIMEOUT);
    }
}
