/*
 * Computes the smallest distance between the points of ring and the segments of another walk. It
 * runs a RingPointVisitor over every ring point for each segment visited, and all of them share
 * one minDistance holder.
 */
package au.com.melmeren.distance;

import au.com.melmeren.util.Holder;
import au.com.melmeren.spatial.engine.geometry.SegmentCallback;
import au.com.melmeren.geometry.shapes.Point;
import au.com.melmeren.geometry.shapes.PointCollection;

class RingCallback implements SegmentCallback {
  final DistanceCalculator calculator;
  final PointCollection ring;
  final Holder minDistance;

  RingCallback(DistanceCalculator calculator, PointCollection ring, Holder minDistance) {
    this.calculator = calculator;
    this.ring = ring;
    this.minDistance = minDistance;
  }

  @Override
  public void visit(Point segmentStart, Point segmentEnd, Holder<Boolean> done) {
    ring.forEachPoint(new RingPointVisitor(this, segmentStart, segmentEnd));
    // The outer walk ends once the minimum is 1e-13 or less.
    done.set(((Double)minDistance.get()).doubleValue() <= 0.0000000000001);
  }
}
