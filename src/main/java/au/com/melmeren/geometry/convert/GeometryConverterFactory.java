/*
 * Picks a converter by the shape's runtime type and returns that shape's bounding box. Each call
 * builds a new converter that shares this factory's calculator.
 */
package au.com.melmeren.geometry.convert;

import au.com.melmeren.geometry.shapes.BoundingBox;
import au.com.melmeren.geometry.shapes.Circle;
import au.com.melmeren.geometry.shapes.Point;
import au.com.melmeren.geometry.shapes.PointCollection;
import au.com.melmeren.geometry.shapes.Shape;
import au.com.melmeren.spatial.engine.geometry.GeometryCalculator;

/**
 * GeometryConverterFactory. Factory class for geometry converters
 */
public final class GeometryConverterFactory {
    private GeometryCalculator projection = null;

    public GeometryConverterFactory(final GeometryCalculator projection) {
        this.projection = projection;
    }

    public static GeometryConverterFactory create(final GeometryCalculator projection) {
        return new GeometryConverterFactory(projection);
    }

    public BoundingBox convert(final Shape shape) {
        // The checks run in sequence and each later match replaces the earlier result. A
        // BoundingBox is returned as itself, and a null shape or any other type yields null.
        BoundingBox bounds = shape instanceof Point ? new PointConverter(projection).toBounds((Point) shape) : null;

        bounds = shape instanceof Circle ? new CircleConverter(projection).toBounds((Circle) shape) : bounds;
        bounds = shape instanceof PointCollection ? new PolygonConverter(projection).toBounds((PointCollection) shape) : bounds;
        return shape instanceof BoundingBox ? (BoundingBox) shape : bounds;
    }
}
