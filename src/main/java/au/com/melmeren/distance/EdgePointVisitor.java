/*
 * Measures one box point against a fixed edge and keeps the smallest distance so far in the owning
 * PolygonEdgeCallback's shared minDistance holder.
 */
package au.com.melmeren.distance;

import au.com.melmeren.util.Holder;
import au.com.melmeren.geometry.shapes.Point;
import au.com.melmeren.geometry.shapes.PointVisitor;

class EdgePointVisitor implements PointVisitor {
  final PolygonEdgeCallback callback;
  final Point start;
  final Point end;

  EdgePointVisitor(PolygonEdgeCallback callback, Point start, Point end) {
    this.callback = callback;
    this.start = start;
    this.end = end;
  }

  @Override
  public void visit(Point point, Holder<Boolean> done) {
    double temp = callback.calculator.geometry.distanceToSegment(point, start, end);
    // NaN in the holder means nothing has been measured yet. Every comparison with NaN is false,
    // so without the isNaN test the first distance would never be stored.
    if(Double.isNaN(((Double)callback.minDistance.get()).doubleValue()) || temp < (Double)callback.minDistance.get()) {
      callback.minDistance.set(temp);
    }
    // Distances at or below 1e-13 count as touching and set done.
    done.set(((Double)callback.minDistance.get()).doubleValue() <= 0.0000000000001);
  }
}
