/*
 * Bounds a point collection by scanning its points for latitude and longitude extremes. It then
 * stores the box on the collection, so later calls return it without rescanning.
 */
package au.com.melmeren.geometry.convert;

import au.com.melmeren.geometry.shapes.BoundingBox;
import au.com.melmeren.geometry.shapes.Point;
import au.com.melmeren.geometry.shapes.PointCollection;
import au.com.melmeren.spatial.engine.geometry.GeometryCalculator;

/**
 * PolygonConverter.
 * This class is converter for polygon shape represented as point collection
 */
public final class PolygonConverter extends GeometryConverter<PointCollection> {
    protected PolygonConverter(final GeometryCalculator projection) {
        super(projection);
    }


    public BoundingBox toBounds(final PointCollection shape) {
        final BoundingBox owner = shape.getOwner();
        // The cached box is returned as is, so points changed after the first call are not
        // reflected.
        if (owner == null) {
            double north = 0;
            double south = 0;
            double east = 0;
            double west = 0;

            boolean nothing = true;
            for (final Point point : shape.getPoints()) {
                double latitude = point.getLatitude();
                double longitude = point.getLongitude();

                // The first point seeds all four extremes; with no points the box stays at zero on
                // every side.
                if (nothing) {
                    nothing = false;
                    north = south = latitude;
                    east = west = longitude;
                } else {
                    // Since south never exceeds north, a value below south cannot also be above
                    // north, so else-if is enough; e.g. latitudes 3, 1, 5 give south 1 and north
                    // 5.
                    if (latitude < south) {
                        south = latitude;
                    } else if (latitude > north) {
                        north = latitude;
                    }

                    if (longitude < west) {
                        west = longitude;
                    } else if (longitude > east) {
                        east = longitude;
                    }
                }
            }

            final BoundingBox newBoundingBox = new BoundingBox(north, east, south, west);
            shape.setOwner(newBoundingBox);
            return newBoundingBox;
        }
        return owner;
    }

}
