/*
 * Answers distance, intersection and containment questions between points, bounding boxes, circles
 * and point collections, with Polygon as the collection kind that encloses an area. Each
 * Shape-typed entry point checks the runtime types and calls a typed overload. Mirrored pairs
 * forward to one fixed argument order, so a few core overloads and the abstract methods carry the
 * real work. Point-level measures come from the GeometryCalculator in geometry. Collection work
 * walks segments with callbacks that write into Holder objects, which the method reads once the
 * walk ends.
 */
package au.com.melmeren.distance;

import au.com.melmeren.util.Holder;
import au.com.melmeren.util.errors.UnsupportedShapeException;
import au.com.melmeren.spatial.engine.geometry.GeometryCalculator;
import au.com.melmeren.geometry.convert.GeometryConverterFactory;
import au.com.melmeren.geometry.shapes.BoundingBox;
import au.com.melmeren.geometry.shapes.Circle;
import au.com.melmeren.geometry.shapes.Point;
import au.com.melmeren.geometry.shapes.PointCollection;
import au.com.melmeren.geometry.shapes.Polygon;
import au.com.melmeren.geometry.shapes.Shape;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses supply distance(BoundingBox, BoundingBox), distance(Point, BoundingBox) and
 * intersects(Point, PointCollection); many overloads reach these by forwarding, e.g.
 * distance(BoundingBox, Circle) calls distance(BoundingBox, Point), which flips to the abstract
 * distance(Point, BoundingBox).
 */
public abstract class DistanceCalculator<TF extends GeometryCalculator> {

    /**
     * Source of every low-level measure used here: point distance, distance to a segment and
     * segment walking.
     */
    protected final TF geometry;
    /**
     * Built in the constructor from the same calculator, so the collections it converts are
     * measured with the same geometry.
     */
    protected final GeometryConverterFactory converterFactory;
    // Calculator instances keyed by their class.
    public static Map<Class<? extends DistanceCalculator<?>>, DistanceCalculator<?>> calculators = new HashMap<>();

    protected DistanceCalculator(TF calculator) {
        this.geometry = calculator;
        this.converterFactory = GeometryConverterFactory.create(calculator);
    }

    public abstract double distance(BoundingBox first, BoundingBox second);

    /**
     * Subtracts the radius from the box-to-centre distance and clamps at zero: a centre 5 from the
     * box with radius 2 gives 3, while radius 7 gives 0 rather than -2.
     */
    public double distance(BoundingBox a, Circle c) {
        return Math.max(0, distance(a, c.getCenter()) - c.getRadius());
    }

    /**
     * Forwards to the abstract distance(Point, BoundingBox), the one place that box-to-point
     * distance is defined.
     */
    public double distance(BoundingBox a, Point b) {
        return distance(b, a);
    }

    public double distance(BoundingBox a, PointCollection b) {
        // Starts as NaN and both walks below share this holder, so NaN comes back unless a
        // callback stores a value.
        Holder<Double> minDistance = new Holder<>(Double.NaN);
        // The collection's segments are walked first, with a callback that holds the box; then the
        // box's corner points are walked, with a callback that holds the collection. The last
        // argument is true for a Polygon and always true for the corners.
        geometry.walkSegments(b.getPoints(), new PolygonEdgeCallback(this, a, minDistance),
                b instanceof Polygon);
        geometry.walkSegments(a.getCornerPoints(), new PathCallback(this, b,
                minDistance), true);
        return minDistance.get();
    }

    public double distance(Circle a, BoundingBox b) {
        return distance(b, a);
    }

    public double distance(Circle a, Point b) {
        return distance(b, a);
    }

    public double distance(Circle a, PointCollection b) {
        return distance(b, a);
    }

    /**
     * Centre distance less both radii, clamped at zero: centres 10 apart with radii 3 and 4 give
     * 3, and overlapping circles give 0.
     */
    public double distance(Circle a, Circle b) {
        return Math.max(0, distance(a.getCenter(), b.getCenter()) - (a.getRadius() + b.getRadius()));
    }

    public double distance(Shape a, Shape b) {
        // -1 is returned when no type pair below matches. The tests are separate ifs rather than
        // else-ifs, so if several match, the last assignment wins.
        double x = -1;
        if (a instanceof Point && b instanceof Point) {
            x = distance((Point) a, (Point) b);
        }
        if (a instanceof Point && b instanceof BoundingBox) {
            x = distance((Point) a, (BoundingBox) b);
        }
        if (a instanceof Point && b instanceof Circle) {
            x = distance((Point) a, (Circle) b);
        }
        if (a instanceof Point && b instanceof PointCollection) {
            // Point-to-collection goes through distanceToCollection, as do the
            // PointCollection-Point and PointCollection-Circle overloads, so they all share one
            // segment walk.
            x = distanceToCollection((Point) a, (PointCollection) b);
        }
        if (a instanceof BoundingBox && b instanceof Point) {
            x = distance((BoundingBox) a, (Point) b);
        }
        if (a instanceof BoundingBox && b instanceof BoundingBox) {
            x = distance((BoundingBox) a, (BoundingBox) b);
        }
        if (a instanceof BoundingBox && b instanceof Circle) {
            x = distance((BoundingBox) a, (Circle) b);
        }
        if (a instanceof BoundingBox && b instanceof PointCollection) {
            x = distance((BoundingBox) a, (PointCollection) b);
        }
        if (a instanceof Circle && b instanceof Point) {
            x = distance((Circle) a, (Point) b);
        }
        if (a instanceof Circle && b instanceof BoundingBox) {
            x = distance((Circle) a, (BoundingBox) b);
        }
        if (a instanceof Circle && b instanceof Circle) {
            x = distance((Circle) a, (Circle) b);
        }
        if (a instanceof Circle && b instanceof PointCollection) {
            x = distance((Circle) a, (PointCollection) b);
        }
        if (a instanceof PointCollection && b instanceof Point) {
            x = distance((PointCollection) a, (Point) b);
        }
        if (a instanceof PointCollection && b instanceof BoundingBox) {
            x = distance((PointCollection) a, (BoundingBox) b);
        }
        if (a instanceof PointCollection && b instanceof Circle) {
            x = distance((PointCollection) a, (Circle) b);
        }
        if (a instanceof PointCollection && b instanceof PointCollection) {
            x = distance((PointCollection) a, (PointCollection) b);
        }
        return x;
    }

    public abstract double distance(Point a, BoundingBox b);

    /**
     * The centre-to-point distance minus the radius, never below zero, so a point inside the
     * circle gives 0.
     */
    public double distance(Point a, Circle b) {
        return Math.max(distance(b.getCenter(), a) - b.getRadius(), 0);
    }

    public double distance(Point a, Point b) {
        return geometry.distance(a, b);
    }

    public double distance(PointCollection a, BoundingBox b) {
        return distance(b, a);
    }

    public double distance(PointCollection a, Circle b) {
        // Measures from the circle's centre to the collection's segments, then removes the radius;
        // the clamp makes a circle that reaches the collection give 0.
        return Math.max(0, distanceToCollection(b.getCenter(), a) - b.getRadius());
    }

    public double distance(PointCollection a, Point b) {
        return distanceToCollection(b, a);
    }

    public double distance(PointCollection a, PointCollection b) {
        // NaN until a callback stores a distance; both walks update this one holder.
        Holder<Double> minDistance = new Holder<>(Double.NaN);

        // Each collection's segments are walked once, with a callback that holds the other
        // collection; each walk passes true only when its own collection is a Polygon.
        geometry.walkSegments(a.getPoints(), new SegmentPathCallback(this, b,
                minDistance), a instanceof Polygon);
        geometry.walkSegments(b.getPoints(), new RingCallback(this, a,
                minDistance), b instanceof Polygon);
        return minDistance.get();
    }

    /**
     * The Polygon point checks in this class all resolve here, since there is no Point-Polygon
     * overload and a Polygon is passed as a PointCollection.
     */
    public abstract boolean intersects(Point a, PointCollection b);

    /**
     * contains(Shape, Shape) routes Polygon-BoundingBox here, so that pair throws
     * UnsupportedShapeException.
     */
    public boolean intersects(Polygon a, BoundingBox b) {
        throw new UnsupportedShapeException();
    }

    /**
     * contains(Shape, Shape) routes Polygon-Circle here. The result is false at once if the centre
     * is outside the polygon; otherwise it is true only when the callback leaves the flag false
     * over every segment.
     */
    public boolean intersects(Polygon a, Circle b) {
        Holder<Boolean> any = new Holder<>(false);
        if (intersects(a, b.getCenter())) {
            geometry.walkSegments(a.getPoints(), new WithinRadiusCallback(this, any, b), true);
            // Inverted: any set to true by the callback makes the result false.
            return !any.get();
        }
        return false;
    }

    /**
     * Flips to the abstract intersects(Point, PointCollection).
     */
    public boolean intersects(Polygon a, Point b) {
        return intersects(b, a);
    }

    public boolean intersects(Polygon a, PointCollection b) {
        throw new UnsupportedShapeException();
    }

    // Shortest distance from a point to the segments of a collection.
    public double distanceToCollection(Point point, PointCollection b) {
        // A raw holder passed to the callback along with the minimum; its contents are never read
        // here.
        Holder extraInfo = new Holder<>();
        Holder<Double> minDistance = new Holder<>(Double.NaN);
        geometry.walkSegments(b.getPoints(), new MinDistanceCallback(this, extraInfo,
                point, minDistance), b instanceof Polygon);
        return minDistance.get();
    }

    /**
     * A strict overlap test with corner2 as the low corner and corner1 as the high one. For boxes
     * spanning longitudes 0-10 and 10-20, a.corner1Longitude 10 > b.corner2Longitude 10 fails, so
     * boxes that only touch do not intersect.
     */
    public boolean intersects(BoundingBox a, BoundingBox b) {
        return (a.getCorner2Longitude() < b.getCorner1Longitude()) &&
                (a.getCorner1Longitude() > b.getCorner2Longitude()) &&
                (a.getCorner2Latitude() < b.getCorner1Latitude()) &&
                (a.getCorner1Latitude() > b.getCorner2Latitude());
    }

    public boolean intersects(BoundingBox a, Circle b) {
        // c1 and c2 are the remaining two corners, made by mixing corner1 and corner2 coordinates;
        // with corner1 and corner2 they give the four edges tested below, in order around the box.
        Point c1 = new Point(a.getCorner1Latitude(), a.getCorner2Longitude());
        Point c2 = new Point(a.getCorner2Latitude(), a.getCorner1Longitude());
        Point c = b.getCenter();
        double radius = b.getRadius();
        // True if the centre passes the half-open box test or any edge lies within the radius,
        // inclusive, so a circle that just touches an edge counts.
        return intersects(a, c) ||
                (geometry.distanceToSegment(c, c1, a.getCorner1()) <= radius) ||
                (geometry.distanceToSegment(c, a.getCorner1(), c2) <= radius) ||
                (geometry.distanceToSegment(c, c2, a.getCorner2()) <= radius) ||
                (geometry.distanceToSegment(c, a.getCorner2(), c1) <= radius);
    }

    /**
     * Half-open: the corner2 bounds are inclusive and the corner1 bounds exclusive. In a box with
     * latitudes 0 to 10, a point at latitude 0 is inside and one at 10 is not;
     * contains(BoundingBox, Point) uses this same test.
     */
    public boolean intersects(BoundingBox a, Point b) {
        return (b.getLatitude() >= a.getCorner2Latitude()) &&
                (b.getLatitude() < a.getCorner1Latitude()) &&
                (b.getLongitude() >= a.getCorner2Longitude()) &&
                (b.getLongitude() < a.getCorner1Longitude());
    }

    public boolean intersects(BoundingBox a, PointCollection b) {
        // An empty collection never intersects, and a single point needs no segment walk.
        if (b.getPointCount() == 0) {
            return false;
        } else if (b.getPointCount() == 1) {
            return intersects(a, b.getPoints().get(0));
        } else {
            boolean result = false;
            // Cheapest check first: any vertex inside the box settles the answer without walking
            // segments.
            for (Point point : b.getPoints()) {
                if (intersects(a, point)) {
                    result = true;
                    break;
                }
            }
            if (!result) {
                // If the collection's converted form misses the box, false is returned at once,
                // which skips both the segment walk and the enclosure check below.
                if (!intersects(a, converterFactory.convert(b))) {
                    return false;
                }

                // The callback marks an edge-box hit by storing any non-null value; the stored
                // value itself is not used.
                Holder extraInfo = new Holder<>();
                geometry.walkSegments(b.getPoints(), new PolygonRingCallback(this, a, extraInfo),
                        b instanceof Polygon);
                result = (extraInfo.get() != null);
            }
            // A polygon may still enclose the box without any edge crossing it.
            if (!result && b instanceof Polygon) {
                for (Point point : a.getCornerPoints()) {
                    if (intersects(point, (Polygon) b)) {
                        return true;
                    }
                }
            }
            return result;
        }
    }

    public boolean intersects(Circle a, BoundingBox b) {
        return intersects(b, a);
    }

    /**
     * Strict: centres exactly the sum of the radii apart (e.g. 10 apart with radii 4 and 6) do not
     * intersect, unlike intersects(Circle, Point), which uses <=.
     */
    public boolean intersects(Circle a, Circle b) {
        return distance(a.getCenter(), b.getCenter()) < (a.getRadius() + b.getRadius());
    }

    public boolean intersects(Circle a, Point b) {
        return (distance(a.getCenter(), b) <= a.getRadius());
    }

    public boolean intersects(Circle a, PointCollection b) {
        Holder<Boolean> any = new Holder<>(false);
        // A Polygon that holds the circle's centre intersects without any segment check. In every
        // other case, non-polygon collections included, the result is whatever the callback leaves
        // in the flag, which starts false.
        if (b instanceof Polygon && intersects(b, a.getCenter())) {
            any.set(true);
        } else {
            geometry.walkSegments(b.getPoints(), new CircleCallback(this, a, any),
                    b instanceof Polygon);
        }
        return any.get();
    }

    public boolean intersects(Shape a, Shape b) {
        // Dispatches like distance(Shape, Shape), but unmatched pairs give false; the
        // Point-PointCollection pair lands on the abstract overload.
        boolean x = false;
        if (a instanceof BoundingBox && b instanceof BoundingBox) {
            x = intersects((BoundingBox) a, (BoundingBox) b);
        }
        if (a instanceof BoundingBox && b instanceof Circle) {
            x = intersects((BoundingBox) a, (Circle) b);
        }
        if (a instanceof BoundingBox && b instanceof Point) {
            x = intersects((BoundingBox) a, (Point) b);
        }
        if (a instanceof BoundingBox && b instanceof PointCollection) {
            x = intersects((BoundingBox) a, (PointCollection) b);
        }
        if (a instanceof Point && b instanceof BoundingBox) {
            x = intersects((Point) a, (BoundingBox) b);
        }
        if (a instanceof Point && b instanceof Point) {
            x = intersects((Point) a, (Point) b);
        }
        if (a instanceof Point && b instanceof Circle) {
            x = intersects((Point) a, (Circle) b);
        }
        if (a instanceof Point && b instanceof PointCollection) {
            x = intersects((Point) a, (PointCollection) b);
        }
        if (a instanceof Circle && b instanceof Point) {
            x = intersects((Circle) a, (Point) b);
        }
        if (a instanceof Circle && b instanceof BoundingBox) {
            x = intersects((Circle) a, (BoundingBox) b);
        }
        if (a instanceof Circle && b instanceof Circle) {
            x = intersects((Circle) a, (Circle) b);
        }
        if (a instanceof Circle && b instanceof PointCollection) {
            x = intersects((Circle) a, (PointCollection) b);
        }
        if (a instanceof PointCollection && b instanceof Point) {
            x = intersects((PointCollection) a, (Point) b);
        }
        if (a instanceof PointCollection && b instanceof BoundingBox) {
            x = intersects((PointCollection) a, (BoundingBox) b);
        }
        if (a instanceof PointCollection && b instanceof Circle) {
            x = intersects((PointCollection) a, (Circle) b);
        }
        if (a instanceof PointCollection && b instanceof PointCollection) {
            x = intersects((PointCollection) a, (PointCollection) b);
        }
        return x;
    }

    public boolean intersects(Point a, BoundingBox b) {
        return intersects(b, a);
    }

    public boolean intersects(Point a, Circle b) {
        return intersects(b, a);
    }

    public boolean intersects(Point a, Point b) {
        // Points meet only when equals holds, so no distance tolerance applies.
        return a.equals(b);
    }

    public boolean intersects(PointCollection a, BoundingBox b) {
        return intersects(b, a);
    }

    public boolean intersects(PointCollection a, Circle b) {
        return intersects(b, a);
    }

    public boolean intersects(PointCollection a, Point b) {
        return intersects(b, a);
    }

    public boolean intersects(PointCollection a, PointCollection b) {
        // A coarse check on the converted forms comes first; segments are compared only when it
        // passes.
        boolean result = intersects(converterFactory.convert(a), converterFactory.convert(b));
        if (result) {
            Holder holder = new Holder<>();
            // A non-null holder after walking a's segments against b means some edge hit.
            geometry.walkSegments(a.getPoints(), new GeometryCallback(this, b, holder),
                    a instanceof Polygon);
            result = holder.get() != null;
            // With no edge hit, one collection may lie wholly inside a polygon. The vertices of
            // each side are tested against the other side when that side is a Polygon, stopping at
            // the first hit.
            if (!result && a instanceof Polygon) {
                for (Point point : b.getPoints()) {
                    if (intersects(point, (Polygon) a)) {
                        result = true;
                        break;
                    }
                }
            }
            if (!result && b instanceof Polygon) {
                for (Point point : a.getPoints()) {
                    if (intersects(point, (Polygon) b)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public boolean contains(BoundingBox a, BoundingBox b) {
        // Inclusive on every side, so a box contains itself. For a with latitudes 0-10 and b with
        // 0-5, 0 <= 0 and 10 >= 5 both hold.
        return (a.getCorner2Latitude() <= b.getCorner2Latitude()) &&
                (a.getCorner1Latitude() >= b.getCorner1Latitude()) &&
                (a.getCorner1Longitude() >= b.getCorner1Longitude()) &&
                (a.getCorner2Longitude() <= b.getCorner2Longitude());
    }

    public boolean contains(BoundingBox a, Circle b) {
        boolean result = false;
        // The centre must pass the half-open box test, then each edge must be at least the radius
        // away, so a circle that touches an edge from inside still counts as contained.
        if (contains(a, b.getCenter())) {
            Point c1 = new Point(a.getCorner1Latitude(), a.getCorner2Longitude());
            Point c2 = new Point(a.getCorner2Latitude(), a.getCorner1Longitude());
            Point c = b.getCenter();
            double radius = b.getRadius();
            result = (geometry.distanceToSegment(c, c1, a.getCorner1()) >= radius) &&
                    (geometry.distanceToSegment(c, a.getCorner1(), c2) >= radius) &&
                    (geometry.distanceToSegment(c, c2, a.getCorner2()) >= radius) &&
                    (geometry.distanceToSegment(c, a.getCorner2(), c1) >= radius);
        }
        return result;
    }

    public boolean contains(BoundingBox a, Point b) {
        return intersects(a, b);
    }

    public boolean contains(BoundingBox a, PointCollection b) {
        throw new UnsupportedShapeException();
    }

    public boolean contains(Circle a, BoundingBox b) {
        Point c1 = new Point(b.getCorner1Latitude(), b.getCorner2Longitude());
        Point c2 = new Point(b.getCorner2Latitude(), b.getCorner1Longitude());
        // c3 and c4 rebuild corner1 and corner2, so c1 to c4 are all four corners; the box is
        // inside when every corner lies within the radius, inclusive.
        Point c3 = new Point(b.getCorner1Latitude(), b.getCorner1Longitude());
        Point c4 = new Point(b.getCorner2Latitude(), b.getCorner2Longitude());
        Point c = a.getCenter();
        double radius = a.getRadius();
        // Calls geometry.distance directly, so an override of distance(Point, Point) does not
        // affect this test.
        return	(geometry.distance(c, c1) <= radius) &&
                (geometry.distance(c, c2) <= radius) &&
                (geometry.distance(c, c3) <= radius) &&
                (geometry.distance(c, c4) <= radius);
    }

    public boolean contains(Circle a, Circle b) {
        // Outer radius 10, inner radius 3 and centres 7 apart give 7 + 3 <= 10, so the inner
        // circle is contained.
        return geometry.distance(a.getCenter(), b.getCenter()) + b.getRadius() <= a.getRadius();
    }

    public boolean contains(Circle a, Point b) {
        return intersects(a, b);
    }

    public boolean contains(Circle a, PointCollection b) {
        throw new UnsupportedShapeException();
    }

    public boolean contains(Shape a, Shape b) {
        // Unmatched pairs, including any with a Point or a non-polygon collection as the
        // container, give false. A BoundingBox or Circle holding a PointCollection throws
        // UnsupportedShapeException.
        boolean x = false;
        if (a instanceof BoundingBox && b instanceof Point) {
            x = contains((BoundingBox)a, (Point)b);
        }
        if (a instanceof BoundingBox && b instanceof BoundingBox) {
            x = contains((BoundingBox)a, (BoundingBox)b);
        }
        if (a instanceof BoundingBox && b instanceof Circle) {
            x = contains((BoundingBox)a, (Circle)b);
        }
        if (a instanceof BoundingBox && b instanceof PointCollection) {
            x = contains((BoundingBox)a, (PointCollection)b);
        }
        if (a instanceof Circle && b instanceof Point) {
            x = contains((Circle)a, (Point)b);
        }
        if (a instanceof Circle && b instanceof BoundingBox) {
            x = contains((Circle)a, (BoundingBox)b);
        }
        if (a instanceof Circle && b instanceof Circle) {
            x = contains((Circle)a, (Circle)b);
        }
        if (a instanceof Circle && b instanceof PointCollection) {
            x = contains((Circle)a, (PointCollection)b);
        }
        // Polygon containers reuse the intersects(Polygon, ...) overloads. Point and Circle get
        // tested, while BoundingBox and PointCollection throw UnsupportedShapeException.
        if (a instanceof Polygon && b instanceof Point) {
            x = intersects((Polygon)a, (Point)b);
        }
        if (a instanceof Polygon && b instanceof BoundingBox) {
            x = intersects((Polygon)a, (BoundingBox)b);
        }
        if (a instanceof Polygon && b instanceof Circle) {
            x = intersects((Polygon)a, (Circle)b);
        }
        if (a instanceof Polygon && b instanceof PointCollection) {
            x = intersects((Polygon)a, (PointCollection)b);
        }
        return x;
    }

}
