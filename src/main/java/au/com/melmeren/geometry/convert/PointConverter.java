/*
 * Bounds a single point as a degenerate box whose two corners are that same point, without using
 * the calculator.
 */
package au.com.melmeren.geometry.convert;

import au.com.melmeren.geometry.shapes.BoundingBox;
import au.com.melmeren.geometry.shapes.Point;
import au.com.melmeren.spatial.engine.geometry.GeometryCalculator;

/**
 * PointConverter.
 * This class is converter for single point shape
 */
public final class PointConverter extends GeometryConverter<Point> {
    protected PointConverter(final GeometryCalculator projection) {
        super(projection);
    }

    public BoundingBox toBounds(final Point shape) {

        return new BoundingBox(shape, shape);
    }

}
