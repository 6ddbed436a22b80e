/*
 * Computes the smallest distance between the vertices of path and the segments of another walk.
 * For each segment visited it runs a PathPointVisitor over every point of path, and all of them
 * share one minDistance holder.
 */
package au.com.melmeren.distance;

import au.com.melmeren.util.Holder;
import au.com.melmeren.spatial.engine.geometry.SegmentCallback;
import au.com.melmeren.geometry.shapes.Point;
import au.com.melmeren.geometry.shapes.PointCollection;

class PathCallback implements SegmentCallback {
  final DistanceCalculator calculator;
  final PointCollection path;
  final Holder minDistance;

  PathCallback(DistanceCalculator calculator, PointCollection path, Holder minDistance) {
    this.calculator = calculator;
    this.path = path;
    this.minDistance = minDistance;
  }

  @SuppressWarnings("UnnecessaryUnboxing")
  @Override
  public void visit(Point segmentStart, Point segmentEnd, Holder<Boolean> done) {
    path.forEachPoint(new PathPointVisitor(this, segmentStart, segmentEnd));
    // The outer walk stops once any vertex lies within 1e-13 of a segment.
    done.set(((Double)minDistance.get()).doubleValue() <= 0.0000000000001);
  }
}
