package au.com.melmeren.geometry.index;

import au.com.melmeren.geometry.shapes.Shape;

/**
 * Predicate a spatial index uses to skip shapes during queries.
 */
public interface SpatialFilter {
    boolean accepts(final Shape shape);
}
