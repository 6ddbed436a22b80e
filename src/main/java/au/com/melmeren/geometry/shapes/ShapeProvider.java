package au.com.melmeren.geometry.shapes;

/**
 * An object that can be placed in a spatial index through its shape.
 */
public interface ShapeProvider {
    /**
     * May return null, as Fence does when no position was set.
     */
    Shape getShape();
}
