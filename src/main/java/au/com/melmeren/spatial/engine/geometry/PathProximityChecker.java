package au.com.melmeren.spatial.engine.geometry;

import au.com.melmeren.geometry.shapes.BoundingBox;
import au.com.melmeren.geometry.shapes.Circle;
import au.com.melmeren.geometry.shapes.Point;
import au.com.melmeren.geometry.shapes.Polygon;
import au.com.melmeren.geometry.shapes.Segment;
import au.com.melmeren.geometry.shapes.Shape;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks whether a shape is large enough, measured against a 500 meter spacing.
 */
public class PathProximityChecker {
  /**
   * Returns false as soon as a point lies closer than 500 meters to a segment of the point list
   * that it is not an end of.
   */
  private boolean isSpaced(List<Point> points) {
    // Starts false so that any early return from the loop reports the points as too close.
    boolean retval = false;
    GeometryCalculator calc = new SphericalGeometry();
    List<Point[]> segments = new ArrayList<>();
    // Segments join consecutive points only; no closing segment from the last point back to the
    // first is added, so fewer than two points give no segments and the result is true.
    for(int i = 0 ; i < points.size() - 1 ; i++) {
      segments.add(new Point[] { points.get(i), points.get(i + 1) });
    }
    for(Point point : points) {
      for(Point[] segment : segments) {
        // Identity comparison, not equals: a separate point object with the same coordinates as an
        // end is still measured, and it measures 0 meters.
        if(point == segment[0] || point == segment[1]) {
          continue;
        }
        // Distance in meters, compared against the fixed 500 meter spacing.
        if(calc.distanceToSegment(point, segment[0], segment[1]) < 500) {
          return retval;
        }
      }
    }
    retval = true;
    return retval;
  }

  /**
   * Returns true if the shape is spaced at least 500 meters wide
   * @param shape a shape to check
   * @return false for segments, points, circles narrower than 500 meters and polygons or
   * bounding boxes whose points come closer than 500 meters to one of their other segments
   */
  @SuppressWarnings("RedundantIfStatement")
  public boolean isValidShape(Shape shape) {
    // Segments and points have no width, so they never pass.
    if(shape instanceof Segment || shape instanceof Point) {
      return false;
    }

    if(shape instanceof Polygon) {
      return isSpaced(((Polygon)shape).getPoints());
    }
    else if(shape instanceof Circle) {
      // Diameter against 500 meters; a radius of 250 gives exactly 500 and passes.
      if(((Circle)shape).getRadius() * 2 < 500) {
        return false;
      }
      return true;
    }
    else if(shape instanceof BoundingBox) {
      return isSpaced(((BoundingBox)shape).getCornerPoints());
    }
    // Any other shape type is accepted without a check.
    return true;
  }
}
