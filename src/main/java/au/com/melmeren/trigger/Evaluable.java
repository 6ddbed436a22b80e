package au.com.melmeren.trigger;

import au.com.melmeren.geometry.shapes.ShapeProvider;

/**
 * A spatial leaf of the condition tree, a fence or a beacon, that the engine matches by identity.
 */
public interface Evaluable {
    /**
     * The fence or beacon whose shape the leaf tests.
     */
    ShapeProvider getShapeProvider();
}
