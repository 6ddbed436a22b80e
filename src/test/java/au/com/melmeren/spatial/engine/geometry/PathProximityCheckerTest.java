/*
 * Checks which shapes the path proximity checker accepts. Circles, boxes and polygons pass only
 * when wide enough in each direction, and a segment is rejected.
 */
package au.com.melmeren.spatial.engine.geometry;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.com.melmeren.geometry.shapes.BoundingBox;
import au.com.melmeren.geometry.shapes.Circle;
import au.com.melmeren.geometry.shapes.Point;
import au.com.melmeren.geometry.shapes.Polygon;
import au.com.melmeren.geometry.shapes.Segment;

import java.util.Arrays;

import org.junit.Test;

public class PathProximityCheckerTest {
    /**
     * Metres per degree along a 40,075 km equator, so dividing a distance in metres by DEG gives
     * degrees.
     */
    static final double DEG = 4.0075E07 / 360;

    final PathProximityChecker checker = new PathProximityChecker();

    @Test
    public void acceptsOnlyShapesAtLeast500MetersWide() {
        // A 250 m radius is a 500 m diameter and passes, while 249 m gives 498 m and fails, which
        // puts the limit at 500 m.
        assertTrue(checker.isValidShape(new Circle(0, 0, 250)));
        assertFalse(checker.isValidShape(new Circle(0, 0, 249)));
        assertTrue(checker.isValidShape(new BoundingBox(600 / DEG, 600 / DEG, 0, 0)));
        // 600 m long but only 400 m tall.
        assertFalse(checker.isValidShape(new BoundingBox(400 / DEG, 600 / DEG, 0, 0)));
        Polygon triangle = new Polygon();
        triangle.setPoints(Arrays.asList(new Point(0, 0), new Point(0, 1000 / DEG), new Point(1000 / DEG, 0)));
        assertTrue(checker.isValidShape(triangle));
        Polygon sliver = new Polygon();
        // Spans 1000 m in the second coordinate but only 300 m in the first, which is under 500 m.
        sliver.setPoints(Arrays.asList(new Point(0, 0), new Point(0, 1000 / DEG), new Point(300 / DEG, 500 / DEG)));
        assertFalse(checker.isValidShape(sliver));
        // Rejected even though the segment is one degree, over 100 km, long.
        assertFalse(checker.isValidShape(new Segment(new Point(0, 0), new Point(0, 1))));
    }
}
