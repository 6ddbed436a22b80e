/*
 * Holds a line as coefA·longitude + coefB·latitude + coefC = 0, built from two points.
 */
package au.com.melmeren.spatial.engine.geometry;

import au.com.melmeren.geometry.shapes.Point;

class LineEquation {
  double coefA;
  double coefB;
  double coefC;

  public LineEquation() {
    coefA = 0;
    coefB = 0;
    coefC = 0;
  }

  public LineEquation(Point start, Point end) {
    double difLon = end.getLongitude() - start.getLongitude();
    double difLat = end.getLatitude() - start.getLatitude();
    if(difLon != 0) {
      // Non-vertical lines normalize coefB to 1. For example, start (lon 0, lat 1) and end (lon 2,
      // lat 5) give coefA −2 and coefC −1, that is latitude = 2·longitude + 1.
      coefA = -difLat/difLon;
      coefB = 1;
      coefC = ((start.getLongitude() * difLat) / difLon) - start.getLatitude();
    }
    else {
      // Equal longitudes give the vertical line longitude = start longitude.
      coefA = 1;
      coefB = 0;
      coefC =  -start.getLongitude();
    }
  }
}
