package au.com.melmeren.spatial.engine.geometry;

import au.com.melmeren.util.Holder;
import au.com.melmeren.geometry.shapes.Point;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract base class for distance and intersection calculations between points and segments.
 */
public abstract class GeometryCalculator {

  public abstract double distance(Point p, Point q);
  public abstract double distanceToSegment(Point point, Point segmentStart, Point segmentEnd);
  public abstract Point destination(Point source, double bearing, double distance);
  public abstract Point segmentIntersection(Point aStart, Point aEnd, Point bStart, Point bEnd);

  /**
   * Keyed by calculator class; nothing in the shown methods reads or fills it.
   */
  private static final Map<Class<? extends GeometryCalculator>, GeometryCalculator> CALCULATORS = new HashMap<>();

  /**
   * Visits every segment between consecutive points, and for a polygon also the closing segment
   * from the last point to the first, until the callback marks the walk as done.
   */
  public void walkSegments(List<Point> points, SegmentCallback cb, boolean isPolygon) {
    // Shared with the callback, which sets it to true to stop the walk.
    Holder<Boolean> done = new Holder<>(false);

    Point firstPoint = null;
    Point lastPoint = null;
    Point curPoint = null;

    for(Point point : points) {
      curPoint = point;
      // The first point only records the start; segments begin from the second point.
      if(firstPoint == null) {
        firstPoint = point;
      }
      else {
        cb.visit(lastPoint, curPoint, done);
      }
      // Checked after each point, so a stop stops the loop before any further segment.
      if(done.get()) {
        break;
      }
      lastPoint = point;
    }

    // The closing segment is skipped when the callback already stopped. A single point would visit
    // the segment from that point to itself.
    if(isPolygon && firstPoint != null && curPoint != null && !done.get()) {
      cb.visit(curPoint, firstPoint, done);
    }
  }
}
