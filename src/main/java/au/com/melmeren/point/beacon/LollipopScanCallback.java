/*
 * ScanCallback for API 21 scans that records each result's address and RSSI as a BleBeacon in the
 * service's sighting set; repeats of an address are dropped.
 */
package au.com.melmeren.point.beacon;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

class LollipopScanCallback extends ScanCallback {
    final BlueDotBLEService service;

    LollipopScanCallback(BlueDotBLEService service) {
        this.service = service;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        BleBeacon beacon = new BleBeacon(result.getDevice().getAddress(), result.getRssi());
        service.scannedDevices.add(beacon);
    }
}
