/*
 * Looks for a crossing between two point lists. For each outer segment it walks every segment of
 * shape with a GeometrySegmentCallback, and it stops the outer walk once the shared intersection
 * holder is non-null.
 */
package au.com.melmeren.distance;

import au.com.melmeren.util.Holder;
import au.com.melmeren.spatial.engine.geometry.SegmentCallback;
import au.com.melmeren.geometry.shapes.Point;
import au.com.melmeren.geometry.shapes.PointCollection;
import au.com.melmeren.geometry.shapes.Polygon;

class GeometryCallback implements SegmentCallback {
  final DistanceCalculator calculator;
  final PointCollection shape;
  final Holder intersection;

  GeometryCallback(DistanceCalculator calculator, PointCollection shape, Holder intersection) {
    this.calculator = calculator;
    this.shape = shape;
    this.intersection = intersection;
  }

  @SuppressWarnings("UnnecessaryUnboxing")
  @Override
  public void visit(Point segmentStart, Point segmentEnd, Holder<Boolean> done) {
    // The inner walk closes the ring from the last point back to the first only when shape is a
    // Polygon.
    calculator.geometry.walkSegments(shape.getPoints(), new GeometrySegmentCallback(this, segmentStart, segmentEnd), shape instanceof Polygon);
    done.set(intersection.get() != null);
  }
}
