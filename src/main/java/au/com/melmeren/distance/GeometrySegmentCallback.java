/*
 * Tests one segment of the inner walk against the fixed outer segment start–end, and writes the
 * crossing point or null into the owner's intersection holder.
 */
package au.com.melmeren.distance;

import au.com.melmeren.util.Holder;
import au.com.melmeren.spatial.engine.geometry.SegmentCallback;
import au.com.melmeren.geometry.shapes.Point;

class GeometrySegmentCallback implements SegmentCallback {
  final GeometryCallback callback;
  final Point start;
  final Point end;

  GeometrySegmentCallback(GeometryCallback callback, Point start, Point end) {
    this.callback = callback;
    this.start = start;
    this.end = end;
  }

  @Override
  public void visit(Point segmentStart, Point segmentEnd, Holder<Boolean> done) {
    // Each visit overwrites the holder, so a hit is kept only because done then stops the walk.
    callback.intersection.set(callback.calculator.geometry.segmentIntersection(start, end, segmentStart, segmentEnd));
    done.set(callback.intersection.get() != null);
  }
}
