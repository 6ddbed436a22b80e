package au.com.melmeren.geometry.shapes;

import java.util.Arrays;
import java.util.List;

/**
 * A box between two corners: corner 1 is the north-east corner (largest latitude and longitude)
 * and corner 2 the south-west one.
 */
public class BoundingBox implements Shape {
    private Point corner1;
    private Point corner2;

    /**
     * Leaves both corners null; set them before calling any getter that reads them.
     */
    public BoundingBox() {
    }

    public BoundingBox(final Point corner1, final Point corner2) {
        this.corner1 = corner1;
        this.corner2 = corner2;
    }

    /**
     * Arguments go north, east, south, west. For example, (-33.8, 151.3, -33.9, 151.2) gives
     * corner1 (-33.8, 151.3) and corner2 (-33.9, 151.2).
     */
    public BoundingBox(final double north, final double east, final double south, final double west) {
        this(new Point(north, east), new Point(south, west));
    }

    public Point getCorner1() {
        return corner1;
    }

    public void setCorner1(final Point corner1) {
        this.corner1 = corner1;
    }

    public Point getCorner2() {
        return corner2;
    }

    public void setCorner2(final Point corner2) {
        this.corner2 = corner2;
    }

    /**
     * Throws if corner1 is unset, as it is after the no-argument constructor.
     */
    public double getCorner1Latitude() {
        return corner1.getLatitude();
    }

    public double getCorner1Longitude() {
        return corner1.getLongitude();
    }

    public double getCorner2Latitude() {
        return corner2.getLatitude();
    }

    public double getCorner2Longitude() {
        return corner2.getLongitude();
    }

    /**
     * The north-west corner: corner 1's latitude with corner 2's longitude.
     */
    public Point getMixedCorner1() {
        // With corner1 (-33.8, 151.3) and corner2 (-33.9, 151.2), this gives (-33.8, 151.2).
        return new Point(getCorner1Latitude(), getCorner2Longitude());
    }

    /**
     * The south-east corner: corner 2's latitude with corner 1's longitude.
     */
    public Point getMixedCorner2() {
        return new Point(getCorner2Latitude(), getCorner1Longitude());
    }

    /**
     * The four corners in order around the box: north-west, north-east, south-east, south-west.
     */
    public List<Point> getCornerPoints() {
        // Builds a new list on each call; Arrays.asList makes it fixed-size, so add or remove
        // throws.
        return Arrays.asList(getMixedCorner1(), corner1, getMixedCorner2(), corner2);
    }

    /**
     * Visits the corners in the order of getCornerPoints until the visitor sets done.
     */
    public void forEachPoint(final PointVisitor visitor) {
        PointCollection.visitAll(getCornerPoints(), visitor);
    }
}
