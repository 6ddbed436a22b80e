/*
 * Checks a circle against the segments of a walk one at a time. It stores whether the center lies
 * within the radius of the current segment and asks the walk to stop when it does.
 */
package au.com.melmeren.distance;

import au.com.melmeren.util.Holder;
import au.com.melmeren.spatial.engine.geometry.SegmentCallback;
import au.com.melmeren.geometry.shapes.Circle;
import au.com.melmeren.geometry.shapes.Point;

class WithinRadiusCallback implements SegmentCallback {

  final DistanceCalculator calculator;
  final Holder within;
  final Circle circle;

  WithinRadiusCallback(DistanceCalculator calculator, Holder within, Circle circle) {
    this.calculator = calculator;
    this.within = within;
    this.circle = circle;
  }

  @SuppressWarnings("UnnecessaryUnboxing")
  @Override
  public void visit(Point segmentStart, Point segmentEnd, Holder<Boolean> done) {
    // A distance equal to the radius counts as within. within is overwritten per segment, so under
    // walkSegments it ends true only if some segment qualifies.
    within.set(calculator.geometry.distanceToSegment(circle.getCenter(), segmentStart, segmentEnd) <= circle.getRadius());
    done.set((Boolean)within.get());
  }
}
