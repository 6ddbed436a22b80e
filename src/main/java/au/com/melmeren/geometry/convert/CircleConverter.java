/*
 * Bounds a circle by projecting its center outward by the radius at four bearings a quarter turn
 * apart, using the shared calculator. Latitude extremes come from the 0 and π results, and
 * longitude extremes from the π/2 and 3π/2 results.
 */
package au.com.melmeren.geometry.convert;

import au.com.melmeren.geometry.shapes.BoundingBox;
import au.com.melmeren.geometry.shapes.Circle;
import au.com.melmeren.geometry.shapes.Point;
import au.com.melmeren.spatial.engine.geometry.GeometryCalculator;

/**
 * CircleConverter.
 * This class is converter for circle shape
 */
public class CircleConverter extends GeometryConverter<Circle> {

    public CircleConverter(final GeometryCalculator projection) {
        super(projection);
    }


    public BoundingBox toBounds(final Circle shape) {
        // Only one coordinate of each projected point is used, so the box depends on the
        // calculator's bearing convention.
        Point top = projection.destination(shape.getCenter(), 0, shape.getRadius());
        Point right = projection.destination(shape.getCenter(), Math.PI / 2, shape.getRadius());
        Point bottom = projection.destination(shape.getCenter(), Math.PI, shape.getRadius());
        Point left = projection.destination(shape.getCenter(), (3 * Math.PI) / 2, shape.getRadius());

        double maxLatitude = top.getLatitude();
        double maxLongitude = right.getLongitude();
        double minLatitude = bottom.getLatitude();
        double minLongitude = left.getLongitude();

        return new BoundingBox(maxLatitude, maxLongitude, minLatitude, minLongitude);
    }


}
