package au.com.melmeren.geometry.convert;

import au.com.melmeren.spatial.engine.geometry.GeometryCalculator;

/**
 * GeometryConverter.
 * This class is the base class for all geometry conversions
 */
public abstract class GeometryConverter<T> {
    protected final GeometryCalculator projection;

    protected GeometryConverter(final GeometryCalculator projection) {
        this.projection = projection;
    }
}
