/*
 * A measured position whose equals and hashCode cover all four fields. Two placements match only
 * when anchor, accuracy, altitude accuracy and altitude all agree. The setters change those
 * fields, so a placement must not be changed while it is a hash key.
 */
package au.com.melmeren.geometry.shapes;

/**
 * A measured position: the anchor point, its horizontal accuracy in meters, its altitude accuracy
 * and its altitude. Equal values make equal placements.
 */
public class Placement {
    private Point anchor;
    private double accuracy;
    private double altitudeAccuracy;
    private float altitude;

    public Point getAnchor() {
        return anchor;
    }

    public void setAnchor(final Point anchor) {
        this.anchor = anchor;
    }

    /**
     * Returns the same field as getAnchor under a second name.
     */
    public Point getPosition() {
        return anchor;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(final double accuracy) {
        this.accuracy = accuracy;
    }

    public double getAltitudeAccuracy() {
        return altitudeAccuracy;
    }

    public void setAltitudeAccuracy(final double altitudeAccuracy) {
        this.altitudeAccuracy = altitudeAccuracy;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(final float altitude) {
        this.altitude = altitude;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Placement)) return false;

        final Placement that = (Placement) o;
        // Double.compare and Float.compare make NaN equal to NaN and tell 0.0 from -0.0, which
        // keeps equals in step with the bit-based hash below.
        if (Double.compare(that.accuracy, accuracy) != 0) return false;
        if (Double.compare(that.altitudeAccuracy, altitudeAccuracy) != 0) return false;
        if (Float.compare(that.altitude, altitude) != 0) return false;
        return anchor != null ? anchor.equals(that.anchor) : that.anchor == null;
    }

    @Override
    public int hashCode() {
        // Starts from the anchor's hash, or 0 when it is null, then folds in each value with
        // multiplier 31. Each double becomes one int by XORing its high and low 32 bits; for
        // example, 1.0 has bits 0x3FF0000000000000 and gives 0x3FF00000.
        int result = anchor != null ? anchor.hashCode() : 0;
        long bits = Double.doubleToLongBits(accuracy);
        result = 31 * result + (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(altitudeAccuracy);
        result = 31 * result + (int) (bits ^ (bits >>> 32));
        return 31 * result + Float.floatToIntBits(altitude);
    }
}
