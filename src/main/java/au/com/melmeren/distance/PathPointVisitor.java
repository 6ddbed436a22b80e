/*
 * Measures one vertex of the path against the current outer segment and lowers the shared minimum
 * in the owning PathCallback when the vertex is closer.
 */
package au.com.melmeren.distance;

import au.com.melmeren.util.Holder;
import au.com.melmeren.geometry.shapes.Point;
import au.com.melmeren.geometry.shapes.PointVisitor;

class PathPointVisitor implements PointVisitor {
  final PathCallback callback;
  final Point start;
  final Point end;

  PathPointVisitor(PathCallback callback, Point start, Point end) {
    this.callback = callback;
    this.start = start;
    this.end = end;
  }

  @Override
  public void visit(Point point, Holder<Boolean> done) {
    double temp = callback.calculator.geometry.distanceToSegment(point, start, end);
    // A NaN minimum stands for no distance yet, so the first measurement is always stored.
    if(Double.isNaN(((Double)callback.minDistance.get()).doubleValue()) || temp < (Double)callback.minDistance.get()) {
      callback.minDistance.set(temp);
    }
    // Sets done once the minimum reaches 1e-13 or less, the touching threshold used across these
    // callbacks.
    done.set(((Double)callback.minDistance.get()).doubleValue() <= 0.0000000000001);
  }
}
