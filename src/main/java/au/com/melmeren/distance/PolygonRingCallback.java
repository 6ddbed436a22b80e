/*
 * Finds a crossing between the segments of a walk and a bounding box. For each segment it walks
 * the box's corner points as a closed ring with a PolygonRingSegmentCallback.
 */
package au.com.melmeren.distance;

import au.com.melmeren.util.Holder;
import au.com.melmeren.spatial.engine.geometry.SegmentCallback;
import au.com.melmeren.geometry.shapes.BoundingBox;
import au.com.melmeren.geometry.shapes.Point;

class PolygonRingCallback implements SegmentCallback {
  final DistanceCalculator calculator;
  final BoundingBox bbox;
  final Holder intersection;

  PolygonRingCallback(DistanceCalculator calculator, BoundingBox bbox, Holder intersection) {
    this.calculator = calculator;
    this.bbox = bbox;
    this.intersection = intersection;
  }

  @Override
  public void visit(Point segmentStart, Point segmentEnd, Holder<Boolean> done) {
    calculator.geometry.walkSegments(bbox.getCornerPoints(), new PolygonRingSegmentCallback(this, segmentStart, segmentEnd), true);
    // A non-null intersection means a crossing was found, and it ends the outer walk.
    done.set(intersection.get() != null);
  }
}
