/*
 * Legacy LE scan callback that records each advertisement as an address and RSSI BleBeacon in the
 * service's sighting set, ignoring scan record bytes.
 */
package au.com.melmeren.point.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class LegacyScanCallback implements BluetoothAdapter.LeScanCallback {
    final BlueDotBLEService service;

    LegacyScanCallback(BlueDotBLEService service) {
        this.service = service;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        BleBeacon beacon = new BleBeacon(device.getAddress(), rssi);
        service.scannedDevices.add(beacon);
    }
}
