/*
 * Receives each new location fix delivered to fence listeners.
 */
package au.com.melmeren.point.net.engine;

import android.location.Location;

interface LocationCallback {

	void onLocation (Location loc);
	
}
