/*
 * Keeps a single shared record of the newest location and the one before it.
 */
package au.com.melmeren.point.net.engine;

import android.location.Location;

class LocationCache
{
    private volatile Location lastLocation;
    private volatile Location currentLocation;
    private static LocationCache instance;

    protected LocationCache()
    {
    }

    public static LocationCache getInstance()
    {
        if (LocationCache.instance == null)
        {
            LocationCache.instance = new LocationCache();
        }

        return LocationCache.instance;
    }

    /**
     * Shifts the current location into the last slot and then stores the new one; synchronising
     * keeps the two assignments paired when callers update concurrently.
     */
    public synchronized void updateLocation(Location location)
    {
        this.lastLocation = this.currentLocation;
        this.currentLocation = location;
    }
}
