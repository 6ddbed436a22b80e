/*
 * Checks ShapeList's queries over a circle, a box and a polygon to its north, using
 * PolygonDistance for the geometry. findAll returns matches in insertion order, or null when
 * nothing matches. findNearest returns the closest shape, and a filter set on the list hides the
 * shapes it rejects from later queries.
 */
package au.com.melmeren.geometry.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import au.com.melmeren.distance.PolygonDistance;
import au.com.melmeren.geometry.shapes.BoundingBox;
import au.com.melmeren.geometry.shapes.Circle;
import au.com.melmeren.geometry.shapes.Point;
import au.com.melmeren.geometry.shapes.Polygon;
import au.com.melmeren.geometry.shapes.Shape;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class ShapeListTest {
    static final double DEG = 4.0075E07 / 360;

    final ShapeList<Shape> fences = new ShapeList<>(new PolygonDistance());
    final Circle circle = new Circle(0.5, 0.5, 0.2 * DEG);
    final BoundingBox box = new BoundingBox(1, 1, 0, 0);
    final Polygon far = new Polygon();

    {
        far.setPoints(Arrays.asList(new Point(0, 2), new Point(0, 3), new Point(1, 3), new Point(1, 2)));
        fences.add(circle);
        fences.add(box);
        fences.add(far);
    }

    @Test
    public void findsTheFencesThatHoldAPoint() {
        // The point lies in both the circle and the box; the list keeps the order in which they
        // were added.
        assertEquals(Arrays.asList(circle, box), fences.findAll(new Point(0.5, 0.5)));
        assertEquals(Arrays.asList(far), fences.findAll(new Point(0.5, 2.5)));
        // No match gives null, not an empty list.
        assertNull(fences.findAll(new Point(5, 5)));
        // The circle reaches the box's edge 0.5° south and far's edge 0.5° north, but not circle,
        // whose centre is 1° away against radii of 0.6 + 0.2.
        assertEquals(new HashSet<>(Arrays.asList(box, far)), fences.findAllSet(new Circle(0.5, 1.5, 0.6 * DEG)));
    }

    @Test
    public void findsTheNearestFenceThatTheFilterAccepts() {
        // The point is 0.2° from far's edge at latitude 2 and 0.8° from the box's edge at 1.
        assertEquals(far, fences.findNearest(new Point(0.5, 1.8)));
        assertEquals(box, fences.findNearest(new Point(0.5, 1.2)));
        fences.setFilter(shape -> shape != far);
        assertEquals(box, fences.findNearest(new Point(0.5, 1.8)));
        // The filter stays on the list and also hides far from findAll.
        assertNull(fences.findAll(new Point(0.5, 2.5)));
    }
}
