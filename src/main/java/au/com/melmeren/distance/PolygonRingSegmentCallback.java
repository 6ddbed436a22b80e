/*
 * Tests one edge of the box ring against the fixed outer segment and records the crossing point,
 * or null, in the owner's intersection holder.
 */
package au.com.melmeren.distance;

import au.com.melmeren.util.Holder;
import au.com.melmeren.spatial.engine.geometry.SegmentCallback;
import au.com.melmeren.geometry.shapes.Point;

class PolygonRingSegmentCallback implements SegmentCallback {
  final PolygonRingCallback callback;
  final Point start;
  final Point end;

  PolygonRingSegmentCallback(PolygonRingCallback callback, Point start, Point end) {
    this.callback = callback;
    this.start = start;
    this.end = end;
  }

  @Override
  public void visit(Point segmentStart, Point segmentEnd, Holder<Boolean> done) {
    callback.intersection.set(callback.calculator.geometry.segmentIntersection(start, end, segmentStart, segmentEnd));
    // Every visit overwrites the holder, so stopping at the first hit is what keeps that hit.
    done.set(callback.intersection.get() != null);
  }
}
