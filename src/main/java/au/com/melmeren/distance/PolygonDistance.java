/*
 * Computes distances and point containment for boxes and polygons on a SphericalGeometry, which
 * measures in meters from latitude and longitude degrees. Box-to-box distance reduces to
 * corner-to-box distances. Each corner-to-box distance reduces in turn to four segment distances
 * from the geometry. Polygon containment first rejects points outside a box derived from the
 * polygon, then counts edge crossings.
 */
package au.com.melmeren.distance;

import au.com.melmeren.spatial.engine.geometry.SphericalGeometry;
import au.com.melmeren.geometry.convert.GeometryConverterFactory;
import au.com.melmeren.geometry.shapes.BoundingBox;
import au.com.melmeren.geometry.shapes.Point;
import au.com.melmeren.geometry.shapes.PointCollection;
import au.com.melmeren.geometry.shapes.Polygon;
import au.com.melmeren.geometry.shapes.Segment;

import java.util.List;

public final class PolygonDistance extends DistanceCalculator<SphericalGeometry> {

  public PolygonDistance() {
    super(new SphericalGeometry());
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public double distance(BoundingBox first, BoundingBox second) {
    // Overlapping boxes measure 0; apart, the nearest points include a corner of one of the boxes.
    if(intersects(first, second)) {
      return 0;
    }
    // firstCorner seeds minDistance from the first corner, because minDistance starts as NaN and
    // temp < NaN is always false.
    boolean firstCorner = true;
    double minDistance = Double.NaN;
    // The second box's corners are measured against the first box, then the first box's corners
    // against the second.
    for(Point point : second.getCornerPoints()) {
      double temp = distance(first, point);
      if(firstCorner || temp < minDistance) {
        firstCorner = false;
        minDistance = temp;
      }
    }
    for(Point point : first.getCornerPoints()) {
      // Math.min returns NaN if either argument is NaN, so this loop depends on the first loop
      // having stored a number; the assert below checks that.
      minDistance = Math.min(minDistance, distance(second, point));
    }
    assert !Double.isNaN(minDistance);
    return minDistance;
  }

  @Override
  public double distance(BoundingBox box, Point point) {
    // Argument order does not matter here, because both overloads share one implementation.
    return distance(point, box);
  }

  @Override
  public double distance(Point point, BoundingBox box) {
    double distance;
    if(contains(box, point)) {
      distance = 0;
    }
    else {
      // The four segments below chain mixedCorner1, corner1, mixedCorner2, corner2 and back to
      // mixedCorner1, and the result is the smallest of their four distances.
      Point mixedCorner1 = box.getMixedCorner1();
      Point corner1 = box.getCorner1();
      Point mixedCorner2 = box.getMixedCorner2();
      Point corner2 = box.getCorner2();

      distance = geometry.distanceToSegment(point, mixedCorner1, corner1);

      double distanceTemp = geometry.distanceToSegment(point, corner1, mixedCorner2);
      if(distanceTemp < distance) {
        distance = distanceTemp;
      }

      distanceTemp = geometry.distanceToSegment(point, mixedCorner2, corner2);
      if(distanceTemp < distance) {
        distance = distanceTemp;
      }

      distanceTemp = geometry.distanceToSegment(point, corner2, mixedCorner1);
      if(distanceTemp < distance) {
        distance = distanceTemp;
      }
    }

    return distance;
  }

  @Override
  public boolean intersects(Point point, PointCollection pointCollection) {
    // Stays false for a Segment and for any collection that is not a Polygon.
    boolean containsPoint = false;
    if(pointCollection instanceof Segment) {
      //Line segments do not contain points
      containsPoint = false;
    } else if(pointCollection instanceof Polygon) {
      Polygon polygon = (Polygon)pointCollection;
      // The box derived from the polygon is a cheap prefilter: a point outside it skips the edge
      // loop and stays outside.
      BoundingBox bounds = GeometryConverterFactory.create(geometry).convert(polygon);
      if(contains(bounds, point)) {
        List<Point> points = polygon.getPoints();
        int i;
        int j;
        int nP = points.size();
        double pX = point.getLongitude();
        double pY = point.getLatitude();
        // Even-odd ray test. j trails i by one vertex and starts at the last one, so the pair (j,
        // i) visits every edge including the closing edge. Each qualifying crossing flips
        // containsPoint.
        for(i = 0, j = nP - 1 ; i < nP ; j = i++) {
          Point iPoint = SphericalGeometry.asPoint(points.get(i));
          Point jPoint = SphericalGeometry.asPoint(points.get(j));

          // An edge straddles the point's latitude only when exactly one of its ends is at or
          // above it. The same check keeps totalLatDelta nonzero in the division below.
          if(((iPoint.getLatitude() >= pY) != (jPoint.getLatitude() >= pY))) {
            double lonDelta = jPoint.getLongitude() - iPoint.getLongitude();
            double latDeltaToP = pY - iPoint.getLatitude();
            double totalLatDelta = jPoint.getLatitude() - iPoint.getLatitude();
            // projectedLong interpolates the longitude where the edge crosses latitude pY. Take a
            // square with corners at latitudes and longitudes 0 and 10 and a point at (5, 5): only
            // the two edges at constant longitude qualify. The edge at longitude 10 flips
            // containsPoint and the edge at 0 does not, so the point is inside.
            double projectedLong = iPoint.getLongitude() + ((lonDelta * latDeltaToP) / totalLatDelta);
            if(pX <= projectedLong) {
              containsPoint = !containsPoint;
            }
          }
        }
      }
    }
    return containsPoint;
  }
}
