/*
 * Exercises PolygonDistance's distance, contains and intersects over points, circles, boxes,
 * polygons and segments. Coordinates are latitude and longitude in degrees, circle radii are in
 * meters, and distances come back in meters at DEG per degree. The helpers take Shape arguments,
 * so the calculator chooses its case from the runtime types.
 */
package au.com.melmeren.distance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.com.melmeren.geometry.shapes.BoundingBox;
import au.com.melmeren.geometry.shapes.Circle;
import au.com.melmeren.geometry.shapes.Point;
import au.com.melmeren.geometry.shapes.Polygon;
import au.com.melmeren.geometry.shapes.Segment;
import au.com.melmeren.geometry.shapes.Shape;

import org.junit.Test;

public class PolygonDistanceTest {
    /** Meters in one degree, in the flat metric the calculator uses. */
    static final double DEG = 4.0075E07 / 360;

    final PolygonDistance calc = new PolygonDistance();
    // The unit box from (0,0) to (1,1), and a square polygon on the same corners.
    final BoundingBox box = new BoundingBox(1, 1, 0, 0);
    final Polygon square = polygon(0, 0, 0, 1, 1, 1, 1, 0);

    /**
     * Reads the arguments as latitude-longitude pairs and adds the points in the given order; an
     * odd count throws ArrayIndexOutOfBoundsException at latLon[i + 1].
     */
    static Polygon polygon(double... latLon) {
        Polygon polygon = new Polygon();
        for (int i = 0; i < latLon.length; i += 2) {
            polygon.getPoints().add(new Point(latLon[i], latLon[i + 1]));
        }
        return polygon;
    }

    // The engine calls through the Shape overloads, which dispatch on the runtime types.
    double distance(Shape a, Shape b) {
        return calc.distance(a, b);
    }

    boolean contains(Shape a, Shape b) {
        return calc.contains(a, b);
    }

    boolean intersects(Shape a, Shape b) {
        return calc.intersects(a, b);
    }

    @Test
    public void measuresMetersBetweenShapesAndZeroInside() {
        assertEquals(DEG, distance(new Point(0, 0), new Point(0, 1)), 1e-6);
        // Distance is measured to the circle's edge: the centres are 1° apart, less the 0.1°
        // radius, giving 0.9 DEG.
        assertEquals(0.9 * DEG, distance(new Point(0, 1), new Circle(0, 0, 0.1 * DEG)), 1e-6);
        assertEquals(0, distance(new Point(0.5, 0.5), new Circle(0.5, 0.6, 0.2 * DEG)), 0);
        assertEquals(0, distance(new Point(0.5, 0.5), box), 0);
        // The box's east edge is at longitude 1, one degree west of the point.
        assertEquals(DEG, distance(new Point(0.5, 2), box), 1e-6);
        assertEquals(2 * DEG, distance(new Point(0.5, 3), square), 1e-6);
        // Centres 1° apart minus two radii of 0.1° each: 1 - 0.1 - 0.1 = 0.8 DEG.
        assertEquals(0.8 * DEG, distance(new Circle(0, 0, 0.1 * DEG), new Circle(0, 1, 0.1 * DEG)), 1e-6);
        // A radius of one degree reaches past the other circle's centre, so the overlap measures
        // exactly 0.
        assertEquals(0, distance(new Circle(0, 0, DEG), new Circle(0, 1, 0.1 * DEG)), 0);
        // The box edge is at longitude 1 and the circle's centre at 2; its 0.5° radius leaves 0.5
        // DEG between them.
        assertEquals(0.5 * DEG, distance(box, new Circle(0.5, 2, 0.5 * DEG)), 1e-6);
        assertEquals(DEG, distance(box, new BoundingBox(1, 3, 0, 2)), 1e-6);
        // Overlapping boxes measure 0, and a tall box beside the unit box is one degree away.
        assertEquals(0, distance(box, new BoundingBox(2, 2, -1, -1)), 0);
        // A thin box spanning longitudes 0.4 to 0.6 crosses the unit box from south to north
        // without holding any of its corners, and still counts as overlap.
        assertEquals(0, distance(box, new BoundingBox(2, 0.6, -1, 0.4)), 0);
        assertEquals(DEG, distance(box, new BoundingBox(5, 3, -5, 2)), 1e-6);
        assertEquals(DEG, distance(box, polygon(0, 2, 1, 2, 0.5, 3)), 1e-6);
        assertEquals(DEG, distance(square, polygon(0, 2, 0, 3, 1, 3, 1, 2)), 1e-6);
    }

    @Test
    public void containsPointsWithTheEdgeRulesOfEachShape() {
        // A point exactly one radius from the centre is held, and 0.001° further is not.
        assertTrue(contains(new Circle(0, 0, DEG), new Point(0, 1)));
        assertFalse(contains(new Circle(0, 0, DEG), new Point(0, 1.001)));
        // A box holds its south-west edges but not its north-east ones.
        assertTrue(contains(box, new Point(0, 0)));
        assertFalse(contains(box, new Point(1, 0.5)));
        // An L-shaped polygon holds its arms but not the notch between them.
        Polygon ell = polygon(0, 0, 0, 2, 1, 2, 1, 1, 2, 1, 2, 0);
        assertTrue(contains(ell, new Point(0.5, 1.5)));
        assertTrue(contains(ell, new Point(1.5, 0.5)));
        assertFalse(contains(ell, new Point(1.5, 1.5)));
        assertFalse(contains(ell, new Point(3, 0.5)));
    }

    @Test
    public void containsShapesOnlyWhenTheyFitWhole() {
        // The inner circle's far side lies at 0.25 + 0.25 = 0.5°, on the outer edge, which still
        // counts as inside; at a centre of 0.5 it reaches 0.75°.
        assertTrue(contains(new Circle(0, 0, 0.5 * DEG), new Circle(0, 0.25, 0.25 * DEG)));
        assertFalse(contains(new Circle(0, 0, 0.5 * DEG), new Circle(0, 0.5, 0.25 * DEG)));
        assertTrue(contains(box, new Circle(0.5, 0.5, 0.4 * DEG)));
        assertFalse(contains(box, new Circle(0.5, 0.5, 0.6 * DEG)));
        // The box corners lie sqrt(0.5) ≈ 0.707° from the centre, so a radius of 0.75° covers all
        // four and 0.7° misses them.
        assertTrue(contains(new Circle(0.5, 0.5, 0.75 * DEG), box));
        assertFalse(contains(new Circle(0.5, 0.5, 0.7 * DEG), box));
        assertTrue(contains(square, new Circle(0.5, 0.5, 0.4 * DEG)));
        // The centre at latitude 0.9 plus a 0.4° radius reaches 1.3, past the square's edge at 1.
        assertFalse(contains(square, new Circle(0.5, 0.9, 0.4 * DEG)));
    }

    @Test
    public void intersectsOnlyWhenShapesOverlap() {
        // Radii summing to exactly the 0.5° gap only touch, which is not an intersection; 0.25 +
        // 0.3 = 0.55 overlaps.
        assertFalse(intersects(new Circle(0, 0, 0.25 * DEG), new Circle(0, 0.5, 0.25 * DEG)));
        assertTrue(intersects(new Circle(0, 0, 0.25 * DEG), new Circle(0, 0.5, 0.3 * DEG)));
        // This box shares only the longitude-1 edge with the unit box.
        assertFalse(intersects(box, new BoundingBox(2, 1, 1, 0)));
        assertTrue(intersects(box, new BoundingBox(1.5, 1.5, 0.5, 0.5)));
        // A triangle lying wholly inside the square counts as intersecting.
        assertTrue(intersects(square, polygon(0.4, 0.4, 0.4, 0.6, 0.6, 0.5)));
        assertFalse(intersects(square, polygon(2, 2, 2, 3, 3, 3)));
    }

    @Test
    public void findsAFixSegmentThatCrossesAFence() {
        // Both ends lie outside every fence; only the way between them crosses.
        Segment across = new Segment(new Point(0.5, -1), new Point(0.5, 2));
        Segment past = new Segment(new Point(2, -1), new Point(2, 2));
        // The small circle sits at the box's centre, on the across segment's longitude and one
        // degree from the past segment.
        for (Shape fence : new Shape[] {box, square, new Circle(0.5, 0.5, 0.1 * DEG)}) {
            assertTrue(intersects(fence, across));
            assertFalse(intersects(fence, past));
        }
    }
}
