/*
 * Measures one path point against the fixed segment start–end and replaces the owning
 * SegmentPathCallback's minimum when the new distance is smaller.
 */
package au.com.melmeren.distance;

import au.com.melmeren.util.Holder;
import au.com.melmeren.geometry.shapes.Point;
import au.com.melmeren.geometry.shapes.PointVisitor;

class SegmentPathPointVisitor implements PointVisitor {
  final SegmentPathCallback callback;
  final Point start;
  final Point end;

  SegmentPathPointVisitor(SegmentPathCallback callback, Point start, Point end) {
    this.callback = callback;
    this.start = start;
    this.end = end;
  }

  @Override
  public void visit(Point point, Holder<Boolean> done) {
    double distance = callback.calculator.geometry.distanceToSegment(point, start, end);
    // The isNaN check accepts the first distance, because NaN marks an unset minimum and every
    // comparison against NaN is false.
    if(Double.isNaN(((Double)callback.minDistance.get()).doubleValue()) || distance < (Double)callback.minDistance.get()) {
      callback.minDistance.set(distance);
    }
    // Sets done once the minimum is at most 1e-13, the touching threshold.
    done.set(((Double)callback.minDistance.get()).doubleValue() <= 0.0000000000001);
  }
}
