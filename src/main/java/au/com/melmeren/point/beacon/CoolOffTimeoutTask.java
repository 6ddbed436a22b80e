/*
 * Handler task that feeds the cool-off timeout into the service's state machine, starting the next
 * scan.
 */
package au.com.melmeren.point.beacon;

class CoolOffTimeoutTask implements Runnable {
    final BlueDotBLEService service;

    CoolOffTimeoutTask(BlueDotBLEService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.handleEvent(BleEvent.EVENT_COOLOFF_TIMEOUT);
    }
}
