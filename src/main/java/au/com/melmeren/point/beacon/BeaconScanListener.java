/*
 * Receives batches of beacon Evaluables as they are found or lost; BlueDotBLEService calls both
 * methods with a null Location.
 */
package au.com.melmeren.point.beacon;

import android.location.Location;

import au.com.melmeren.trigger.Evaluable;

import java.util.Collection;

public interface BeaconScanListener {
    void onBeaconsFound(Collection<Evaluable> foundBeaconEvaluables, Location location);
    void onBeaconsLost(Collection<Evaluable> lostBeaconEvaluables, Location location);
}
