/*
 * A rule condition bound to one beacon and a required proximity. It offers the beacon as its
 * ShapeProvider for spatial lookups. It also builds an Android Location from the beacon's anchor,
 * so a beacon sighting can be reported like a position fix.
 */
package au.com.melmeren.application.model.filter.spatial;

import android.location.Location;

import au.com.melmeren.application.model.Proximity;
import au.com.melmeren.geometry.shapes.Placement;
import au.com.melmeren.geometry.shapes.ShapeProvider;
import au.com.melmeren.rules.model.condition.Condition;
import au.com.melmeren.trigger.Evaluable;
import au.com.melmeren.trip.Beacon;

/**
 * Holds while a beacon is seen within a proximity.
 */
public class BeaconFilter extends Condition implements Evaluable {
    private String name;
    private Beacon beacon;
    private Proximity proximity;

    public void setName(final String name) {
        this.name = name;
    }

    public Beacon getBeacon() {
        return beacon;
    }

    public void setBeacon(final Beacon beacon) {
        this.beacon = beacon;
    }

    public Proximity getProximity() {
        return proximity;
    }

    public void setProximity(final Proximity proximity) {
        this.proximity = proximity;
    }

    /**
     * Returns the beacon itself, so the filter's shape is whatever the beacon provides; with no
     * beacon set this is null.
     */
    @Override
    public ShapeProvider getShapeProvider() {
        return beacon;
    }

    /**
     * Where the beacon stands, timed now: the place of a check-in made by seeing it.
     */
    public Location getLocation() {
        // The provider string marks this Location as built from a beacon.
        Location location = new Location("beacon");
        // A null beacon throws here. A beacon with no anchor, or an anchor with no point, leaves
        // latitude, longitude, accuracy and altitude at the Location's defaults.
        Placement anchor = beacon.getAnchor();
        if (anchor != null && anchor.getAnchor() != null) {
            location.setLatitude(anchor.getAnchor().getLatitude());
            location.setLongitude(anchor.getAnchor().getLongitude());
            // Placement keeps accuracy as a double, but Location takes a float, so the value is
            // narrowed.
            location.setAccuracy((float) anchor.getAccuracy());
            location.setAltitude(anchor.getAltitude());
        }
        // The time is set to now even when no coordinates were copied.
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
