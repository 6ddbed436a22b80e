/*
 * Computes the smallest distance between a bounding box's points and the segments of another walk.
 * For each segment it runs an EdgePointVisitor over every point of bbox, and all of them update
 * the shared minDistance holder.
 */
package au.com.melmeren.distance;

import au.com.melmeren.util.Holder;
import au.com.melmeren.spatial.engine.geometry.SegmentCallback;
import au.com.melmeren.geometry.shapes.BoundingBox;
import au.com.melmeren.geometry.shapes.Point;

class PolygonEdgeCallback implements SegmentCallback {
  final DistanceCalculator calculator;
  final BoundingBox bbox;
  final Holder minDistance;

  PolygonEdgeCallback(DistanceCalculator calculator, BoundingBox bbox, Holder minDistance) {
    this.calculator = calculator;
    this.bbox = bbox;
    this.minDistance = minDistance;
  }

  @SuppressWarnings("UnnecessaryUnboxing")
  @Override
  public void visit(Point segmentStart, Point segmentEnd, Holder<Boolean> done) {
    bbox.forEachPoint(new EdgePointVisitor(this, segmentStart, segmentEnd));
    // Stops the outer walk once some box point lies within 1e-13 of the segment.
    done.set(((Double)minDistance.get()).doubleValue() <= 0.0000000000001);
  }
}
