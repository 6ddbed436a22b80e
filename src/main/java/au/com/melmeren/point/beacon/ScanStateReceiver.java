/*
 * Broadcast receiver that turns Bluetooth adapter state changes into the scanner's Bluetooth on
 * and off events.
 */
package au.com.melmeren.point.beacon;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the scanner when Bluetooth is turned on or off.
 */
class ScanStateReceiver extends BroadcastReceiver {
    private final BlueDotBLEService service;

    ScanStateReceiver(BlueDotBLEService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing state extra reads as ERROR, which matches neither branch and is ignored, as is
        // STATE_TURNING_ON.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON) {
            service.handleEvent(BleEvent.EVENT_BLUETOOTH_ON);
        } else if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF) {
            service.handleEvent(BleEvent.EVENT_BLUETOOTH_OFF);
        }
    }
}
