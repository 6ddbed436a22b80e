/*
 * A rule condition bound to one fence. It offers the fence itself as its ShapeProvider, so the
 * filter is placed by the fence's shape, which is null until setFence is called.
 */
package au.com.melmeren.application.model.filter.spatial;

import au.com.melmeren.geometry.shapes.ShapeProvider;
import au.com.melmeren.location.Fence;
import au.com.melmeren.rules.model.condition.Condition;
import au.com.melmeren.trigger.Evaluable;

/**
 * Holds while a fix is inside a fence.
 */
public class FenceFilter extends Condition implements Evaluable {
    private Fence fence;

    public Fence getFence() {
        return fence;
    }

    public void setFence(final Fence fence) {
        this.fence = fence;
    }

    @Override
    public ShapeProvider getShapeProvider() {
        return fence;
    }
}
