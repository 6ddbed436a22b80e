/*
 * Finds the smallest distance from a fixed point to the segments of a walk, writing each segment's
 * distance into tempDistance and the running minimum into minDistance.
 */
package au.com.melmeren.distance;

import au.com.melmeren.util.Holder;
import au.com.melmeren.spatial.engine.geometry.SegmentCallback;
import au.com.melmeren.geometry.shapes.Point;

class MinDistanceCallback implements SegmentCallback {
  final DistanceCalculator calculator;
  final Holder tempDistance;
  final Point point;
  final Holder minDistance;

  MinDistanceCallback(DistanceCalculator calculator, Holder tempDistance, Point point, Holder minDistance) {
    this.calculator = calculator;
    this.tempDistance = tempDistance;
    this.point = point;
    this.minDistance = minDistance;
  }

  @SuppressWarnings("UnnecessaryUnboxing")
  @Override
  public void visit(Point segmentStart, Point segmentEnd, Holder<Boolean> done) {
    tempDistance.set(calculator.geometry.distanceToSegment(point, segmentStart, segmentEnd));
    Double temp = (Double)tempDistance.get();
    Double distance = (Double)minDistance.get();
    // A NaN minimum means no segment has been measured yet. Comparisons with NaN are false, so
    // without the isNaN test the first distance would never be stored.
    if(Double.isNaN(distance) || temp < distance) {
      minDistance.set(temp);
    }

    // A segment that touches the point ends the walk with a distance of 0.
    if(temp <= 0.0000000000001) {
      // Zeroing replaces a tiny nonzero value such as 1e-14, so the caller sees exactly 0.
      minDistance.set(0.0D);
      done.set(true);
    }
  }
}
