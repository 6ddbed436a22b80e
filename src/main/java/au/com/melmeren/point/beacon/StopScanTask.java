/*
 * Handler task posted once no rules remain; it sends a stop request that ends scanning.
 */
package au.com.melmeren.point.beacon;

class StopScanTask implements Runnable {
    final BlueDotBLEService service;

    StopScanTask(BlueDotBLEService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.handleEvent(BleEvent.EVENT_STOP_REQUEST);
    }
}
