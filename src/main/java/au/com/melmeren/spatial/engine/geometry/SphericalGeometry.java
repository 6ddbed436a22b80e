/*
 * Measures distances and intersections by treating longitude and latitude degrees as flat x and y
 * coordinates, scaled to meters at circumference/360 per degree. distanceToSegment finds the foot
 * of the perpendicular from the point, using two LineEquations and lineIntersection.
 * classifyProjection then decides whether that foot or a segment end is nearest.
 * segmentIntersection reuses the same helpers and keeps only crossings that lie within both
 * segments.
 */
package au.com.melmeren.spatial.engine.geometry;

import au.com.melmeren.geometry.shapes.Point;

/**
 * Distance and intersection calculations on latitude and longitude degrees, converted to meters
 * by the earth's circumference.
 */
@SuppressWarnings("WeakerAccess")
public class SphericalGeometry extends GeometryCalculator{

  public static double metersToDegrees(double meters) {
    // One degree is 4.0075E07 / 360 ≈ 111,319 meters, so 111,319 meters gives about 1 degree;
    // distance applies the inverse factor.
    return 360 * meters / 4.0075E07;
  }

  public static Point asPoint(Point sphericalPoint) {
    // Returns its argument unchanged, so the asPoint calls below leave coordinates as given.
    return sphericalPoint;
  }

  private ProjectionPosition classifyProjection(Point segmentStart, Point segmentEnd, Point projection) {
    double segStartParam = 0;
    double segEndParam = 0;
    double projParam = 0;

    if(segmentStart.getLongitude() != segmentEnd.getLongitude()) {
      //Not a vertical line
      //Use Longitude (X)
      segStartParam = segmentStart.getLongitude();
      segEndParam = segmentEnd.getLongitude();
      projParam = projection.getLongitude();
    }
    else {
      //Vertical line
      //Use Latitude (Y)
      segStartParam = segmentStart.getLatitude();
      segEndParam = segmentEnd.getLatitude();
      projParam = projection.getLatitude();
    }

    // A projection within the segment's range, in either direction and ends included, counts as
    // Perpendicular.
    if((segStartParam <= projParam && projParam <= segEndParam) ||
        (segEndParam <= projParam && projParam <= segStartParam)) {
      return ProjectionPosition.Perpendicular;
    }

    double distanceToStart = Math.abs(segStartParam - projParam);
    double distanceToEnd = Math.abs(segEndParam - projParam);

    // Outside the range the nearer end decides. For a segment from longitude 0 to 10, a projection
    // at −2 is 2 from the start and 12 from the end, so it is BeforeSegment; a projection at 13 is
    // AfterSegment.
    if(distanceToStart < distanceToEnd) {
      return ProjectionPosition.BeforeSegment;
    }

    return ProjectionPosition.AfterSegment;
  }

  @Override
  public double distance(Point p, Point q) {
    p = asPoint(p);
    q = asPoint(q);
    double lonDeltaSquared = (q.getLongitude() - p.getLongitude()) * (q.getLongitude() - p.getLongitude());
    // Planar Euclidean distance in degrees times meters per degree. Points 3 and 4 degrees apart
    // give 5 degrees, about 556,597 meters.
    return  Math.sqrt((q.getLatitude() - p.getLatitude()) * (q.getLatitude() - p.getLatitude()) + lonDeltaSquared) * 4.0075E07 / 360;
  }

  @Override
  public double distanceToSegment(Point point, Point segmentStart, Point segmentEnd) {
    point = asPoint(point);
    segmentStart = asPoint(segmentStart);
    segmentEnd = asPoint(segmentEnd);

    LineEquation abc = new LineEquation(segmentStart, segmentEnd);
    //Line through the origin perpendicular to the segment's line
    LineEquation abcP = new LineEquation(new Point(0, 0),
        new Point(abc.coefB, abc.coefA));
    abcP.coefC = -(point.getLongitude() * abcP.coefA) - (point.getLatitude() * abcP.coefB); //The perpendicular line will intersect point
    // The result is the foot of the perpendicular from point onto the segment's infinite line.
    Point intersection = lineIntersection(abc, abcP);
    double distance = 0;
    // For a segment along latitude 0 from longitude 0 to 10, a point at latitude 1, longitude 5
    // projects to longitude 5 and measures 1 degree, about 111,319 meters. At longitude 12 the
    // projection is AfterSegment, so the distance is measured to the end: √5 degrees, about
    // 248,918 meters.
    ProjectionPosition projectionPosition = classifyProjection(segmentStart, segmentEnd, intersection);

    switch(projectionPosition) {
      case BeforeSegment:
        distance = distance(segmentStart, point);
        break;
      case Perpendicular:
        distance = distance(intersection, point);
        break;
      case AfterSegment:
        distance = distance(segmentEnd, point);
        break;
      default:
        throw new RuntimeException();
    }

    return distance;
  }

  /**
   * Intersection of two lines
   * @param segmentAbc first line
   * @param segmentFgh second line
   * @return the intersection point, or null if none was found
   */
  public Point lineIntersection(LineEquation segmentAbc, LineEquation segmentFgh) {
    Point result = null;
    // c is the determinant of the two coefficient pairs. Zero means parallel or identical lines,
    // and those return null.
    double c = segmentFgh.coefA * segmentAbc.coefB - segmentAbc.coefA * segmentFgh.coefB;
    if(c != 0) {
      // x solves for the coefB term, the latitude, by Cramer's rule. y then solves for the coefA
      // term, the longitude, from whichever line has a nonzero coefA.
      double x = (segmentAbc.coefA * segmentFgh.coefC - segmentFgh.coefA * segmentAbc.coefC) / c;
      double y = 0;
      if(segmentAbc.coefA != 0) {
        y = -(segmentAbc.coefB * x + segmentAbc.coefC) / segmentAbc.coefA;
        result = new Point(x, y);
      } else if(segmentFgh.coefA != 0){
        y = -(segmentFgh.coefB * x + segmentFgh.coefC) / segmentFgh.coefA;
        result = new Point(x, y);
      }
    }
    return result;

  }

  @Override
  public Point destination(Point source, double bearing, double distance) {
    // bearing goes to Math.cos and Math.sin, so it is in radians. A bearing of 0 adds all of d to
    // the latitude term, and π/2 adds all of it to the longitude term.
    double d = metersToDegrees(distance);
    source = asPoint(source);
    return new Point(source.getLatitude() + Math.cos(bearing) * d,
        source.getLongitude() + Math.sin(bearing) * d);
  }

  @Override
  public Point segmentIntersection(Point aStart, Point aEnd, Point bStart, Point bEnd) {
    aStart = asPoint(aStart);
    aEnd = asPoint(aEnd);
    bStart = asPoint(bStart);
    bEnd = asPoint(bEnd);

    // Intersects the two infinite lines first; parallel lines give null and so no crossing.
    Point intersectPoint = lineIntersection(new LineEquation(aStart, aEnd), new LineEquation(bStart, bEnd));

    Point result = null;
    if(intersectPoint != null) {
      ProjectionPosition first = classifyProjection(aStart, aEnd, intersectPoint);
      ProjectionPosition second = classifyProjection(bStart, bEnd, intersectPoint);
      // The crossing must fall within both segments, ends included, or the result stays null.
      if(first == ProjectionPosition.Perpendicular && second == ProjectionPosition.Perpendicular) {
        result = intersectPoint;
      }

    }
    return result;
  }
}
