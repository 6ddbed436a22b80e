package au.com.melmeren.geometry.shapes;

/**
 * A closed ring of points: the last point joins the first, and the area inside holds points.
 */
public class Polygon extends PointCollection {
}
