/*
 * Receives each segment of a walk; setting done to true stops walkSegments.
 */
package au.com.melmeren.spatial.engine.geometry;

import au.com.melmeren.util.Holder;
import au.com.melmeren.geometry.shapes.Point;

public interface SegmentCallback {
  void visit(Point segmentStart, Point segmentEnd, Holder<Boolean> done);
}
