/*
 * Computes the smallest distance between the points of path and the segments of another walk. For
 * every segment visited it runs a SegmentPathPointVisitor over each point of path, and all of them
 * update one shared minDistance holder.
 */
package au.com.melmeren.distance;

import au.com.melmeren.util.Holder;
import au.com.melmeren.spatial.engine.geometry.SegmentCallback;
import au.com.melmeren.geometry.shapes.Point;
import au.com.melmeren.geometry.shapes.PointCollection;

class SegmentPathCallback implements SegmentCallback {
  final DistanceCalculator calculator;
  final PointCollection path;
  final Holder minDistance;

  SegmentPathCallback(DistanceCalculator calculator, PointCollection path, Holder minDistance) {
    this.calculator = calculator;
    this.path = path;
    this.minDistance = minDistance;
  }

  @Override
  public void visit(Point segmentStart, Point segmentEnd, Holder<Boolean> done) {
    path.forEachPoint(new SegmentPathPointVisitor(this, segmentStart, segmentEnd));
    // Stops the outer walk once the minimum falls to 1e-13 or below.
    done.set(((Double)minDistance.get()).doubleValue() <= 0.0000000000001);
  }
}
