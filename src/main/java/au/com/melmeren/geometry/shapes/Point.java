/*
 * A latitude and longitude pair with value equality. The setters change both fields that equals
 * and hashCode read, so a point must not be changed while it is held in a hash set or used as a
 * map key.
 */
package au.com.melmeren.geometry.shapes;

/**
 * A position in degrees of latitude and longitude. Equal coordinates make equal points.
 */
public class Point implements Shape {
    /**
     * One shared mutable instance: calling a setter on ORIGIN changes it for every holder.
     */
    public static final Point ORIGIN = new Point(0, 0);

    private double latitude;
    private double longitude;

    public Point() {
    }

    public Point(final double latitude, final double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(final double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(final double longitude) {
        this.longitude = longitude;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Point)) return false;

        final Point point = (Point) o;
        // Double.compare makes NaN equal to itself and tells 0.0 from -0.0, matching hashCode's
        // use of the raw bits.
        return Double.compare(point.latitude, latitude) == 0 && Double.compare(point.longitude, longitude) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(latitude);
        int result = (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(longitude);
        return 31 * result + (int) (bits ^ (bits >>> 32));
    }
}
