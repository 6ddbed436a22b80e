package au.com.melmeren.geometry.shapes;

import au.com.melmeren.util.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of points, the base of Polygon and Segment. The owner is the bounding box that the
 * converters computed for it and cache here.
 */
public class PointCollection implements Shape {
    /**
     * Starts empty, not null; setPoints stores the given list itself rather than a copy.
     */
    private List<Point> points = new ArrayList<Point>();
    private BoundingBox owner;

    public List<Point> getPoints() {
        return points;
    }

    public void setPoints(final List<Point> points) {
        this.points = points;
    }

    public int getPointCount() {
        return points.size();
    }

    public BoundingBox getOwner() {
        return owner;
    }

    public void setOwner(final BoundingBox owner) {
        this.owner = owner;
    }

    /**
     * Visits the points in order until the visitor sets done.
     */
    public void forEachPoint(final PointVisitor visitor) {
        visitAll(points, visitor);
    }

    /**
     * done is checked after each visit, so the point that sets it is still fully visited; an empty
     * list visits nothing.
     */
    static void visitAll(final List<Point> points, final PointVisitor visitor) {
        final Holder<Boolean> done = new Holder<Boolean>(false);
        for (final Point point : points) {
            visitor.visit(point, done);
            if (done.get()) {
                break;
            }
        }
    }
}
