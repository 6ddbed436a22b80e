/*
 * Tests a circle against the segments of a walk one at a time, recording whether the current
 * segment comes within the radius of the circle's center.
 */
package au.com.melmeren.distance;

import au.com.melmeren.util.Holder;
import au.com.melmeren.spatial.engine.geometry.SegmentCallback;
import au.com.melmeren.geometry.shapes.Circle;
import au.com.melmeren.geometry.shapes.Point;

class CircleCallback implements SegmentCallback {
  final DistanceCalculator calculator;
  final Circle circle;
  final Holder within;

  CircleCallback(DistanceCalculator calculator, Circle circle, Holder within) {
    this.calculator = calculator;
    this.circle = circle;
    this.within = within;
  }
  
  @Override
  public void visit(Point segmentStart, Point segmentEnd, Holder<Boolean> done) {
    double distance = calculator.geometry.distanceToSegment(circle.getCenter(), segmentStart, segmentEnd);
    // A distance equal to the radius counts as within. within is overwritten on every visit, so
    // under walkSegments, which stops at the first done, it ends true only when some segment
    // qualifies.
    within.set(distance <= circle.getRadius());
    done.set((Boolean) within.get());
  }
}
