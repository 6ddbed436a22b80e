package au.com.melmeren.geometry.shapes;

import au.com.melmeren.util.Holder;

/**
 * Visits the points of a shape one at a time; set done to true to stop before the remaining points.
 */
public interface PointVisitor {
    /**
     * Setting done stops the walk after this point; points already visited are not visited again.
     */
    void visit(Point point, Holder<Boolean> done);
}
