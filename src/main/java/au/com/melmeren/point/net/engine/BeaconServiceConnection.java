/*
 * Binds a LocationEngine to the beacon service: on connection the binder yields the service
 * object, which is stored in the engine and given the engine as its listener; on disconnection the
 * engine's reference is set back to null.
 */
package au.com.melmeren.point.net.engine;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import au.com.melmeren.point.beacon.LocalBinder;

/**
 * ServiceConnection for binding LocationEngine with the beacon service
 *
 */
class BeaconServiceConnection implements ServiceConnection {

    final LocationEngine owner;

    BeaconServiceConnection(LocationEngine owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {

        // The cast assumes the service returned a LocalBinder from the same process; any other
        // binder type throws ClassCastException here.
        LocalBinder binder = (LocalBinder) service;
        owner.bleService = binder.getService();
        owner.bleService.setListener(owner);

    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        owner.bleService = null;
    }

}
