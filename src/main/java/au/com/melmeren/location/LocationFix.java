/*
 * Value holder for one location reading: an anchor placement, a time, and a float accuracy and
 * bearing, all stored as given by the setters.
 */
package au.com.melmeren.location;

import au.com.melmeren.geometry.shapes.Placement;
import au.com.melmeren.hashing.HashUtils;
import au.com.melmeren.util.GeoUtils;
import au.com.melmeren.util.TimeUtils;

import java.util.Date;

public final class LocationFix {
    private Placement anchor;
    private Date time;
    private float accuracy;
    private float bearing;



    public float getBearing() {
        return bearing;
    }


    public void setTime(final Date time) {
        this.time = time;
    }


    public void setBearing(final float bearing) {
        this.bearing = bearing;
    }


    public void setAnchor(final Placement anchor) {
        this.anchor = anchor;
    }

    public Placement getAnchor() {
        return anchor;
    }


    public void setAccuracy(final float accuracy) {
        this.accuracy = accuracy;
    }


    public Date getTime() {
        return time;
    }


    public float getAccuracy() {
        return accuracy;
    }

    /**
     * Equality compares the bearing too. The times are compared through TimeUtils.compare rather
     * than Date.equals.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof LocationFix)) return false;

        final LocationFix that = (LocationFix) o;

        if (anchor != null ? !GeoUtils.areEqual(anchor, that.anchor) : that.anchor != null) return false;
        // Floats compare with !=, so 0.0 and -0.0 count as equal, while a NaN accuracy or bearing
        // never equals another fix's.
        if (accuracy != that.accuracy) return false;
        if (bearing != that.bearing) return false;
        // Null times match only each other; TimeUtils is called only when this fix's time is
        // non-null.
        return !(time != null ? TimeUtils.compare(time, that.time) != 0 : that.time != null);

    }

    @Override
    public int hashCode() {
        // The anchor is hashed through HashUtils, and a null anchor contributes 0.
        int result = (anchor != null ? HashUtils.hashOf(anchor) : 0);
        // Because -0.0f != +0.0f is false, both zeros hash to 0, which matches equals treating
        // them as one value.
        result = 31 * result + (accuracy != +0.0f ? Float.floatToIntBits(accuracy) : 0);
        result = 31 * result + (time != null ? time.hashCode() : 0);
        result = 31 * result + (bearing != +0.0f ? Float.floatToIntBits(bearing) : 0);
        return result;
    }
}
