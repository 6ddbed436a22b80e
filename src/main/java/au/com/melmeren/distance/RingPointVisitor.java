/*
 * Measures one ring point against the current outer segment and lowers the owning RingCallback's
 * shared minimum when the point is closer.
 */
package au.com.melmeren.distance;

import au.com.melmeren.util.Holder;
import au.com.melmeren.geometry.shapes.Point;
import au.com.melmeren.geometry.shapes.PointVisitor;

class RingPointVisitor implements PointVisitor {
  final RingCallback callback;
  final Point start;
  final Point end;

  RingPointVisitor(RingCallback callback, Point start, Point end) {
    this.callback = callback;
    this.start = start;
    this.end = end;
  }

  @Override
  public void visit(Point point, Holder<Boolean> done) {
    double distance = callback.calculator.geometry.distanceToSegment(point, start, end);
    // NaN in the holder marks that nothing has been measured yet. The isNaN test lets the first
    // distance in, since any comparison with NaN is false.
    if(Double.isNaN(((Double)callback.minDistance.get()).doubleValue()) || distance < (Double)callback.minDistance.get()) {
      callback.minDistance.set(distance);
    }
    // Sets done at 1e-13 or less, which is treated as touching.
    done.set(((Double)callback.minDistance.get()).doubleValue() <= 0.0000000000001);
  }
}
