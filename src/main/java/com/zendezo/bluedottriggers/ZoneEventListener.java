package com.zendezo.bluedottriggers;

/**
 * Told when the location SDK checks the device in at a zone.
 */
public interface ZoneEventListener {

    /**
     * Called with the id and name of the zone the device was checked in at.
     */
    void onZoneEvent(String zoneId, String zoneName);
}
