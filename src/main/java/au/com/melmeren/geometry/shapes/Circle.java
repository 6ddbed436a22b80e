package au.com.melmeren.geometry.shapes;

/**
 * A circle around a center point, with the radius in meters. Circles with the same center and
 * radius are equal, so a circle built again from the same values matches the first.
 */
public class Circle implements Shape {
    private Point center;
    private double radius;

    public Circle() {
    }

    /**
     * radius is in meters, as the class comment states.
     */
    public Circle(final Point center, final double radius) {
        this.center = center;
        this.radius = radius;
    }

    public Circle(final double latitude, final double longitude, final double radius) {
        this(new Point(latitude, longitude), radius);
    }

    public Point getCenter() {
        return center;
    }

    public void setCenter(final Point center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(final double radius) {
        this.radius = radius;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Circle)) return false;

        final Circle circle = (Circle) o;
        // Double.compare treats NaN as equal to itself and tells 0.0 from -0.0, unlike ==. The
        // hash uses the same bit view of the value.
        if (Double.compare(circle.radius, radius) != 0) return false;
        return center != null ? center.equals(circle.center) : circle.center == null;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(radius);
        // Combines the center's hash with the radius bits, so equal circles hash alike.
        return 31 * (center != null ? center.hashCode() : 0) + (int) (bits ^ (bits >>> 32));
    }
}
