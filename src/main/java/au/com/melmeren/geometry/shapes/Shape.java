package au.com.melmeren.geometry.shapes;

/**
 * A geometry that the distance calculators and spatial indexes work on: a Point, Circle,
 * BoundingBox or PointCollection.
 */
public interface Shape {
}
