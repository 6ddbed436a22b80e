/*
 * Keeps shapes in an insertion-ordered list and answers each query by a linear scan. The scan
 * skips shapes the current filter rejects and asks the distance calculator about each remaining
 * one. The filter applies to all queries until replaced, and null means every shape is considered.
 */
package au.com.melmeren.geometry.index;

import au.com.melmeren.geometry.shapes.Shape;
import au.com.melmeren.distance.DistanceCalculator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * a simple list based implementation for a spatial index
 *
 */
public class ShapeList<TG extends Shape> implements SpatialIndex<TG> {
    private List<TG> items = new ArrayList<TG>();
    private final DistanceCalculator<?> distanceCalculator;
    private SpatialFilter filter;

    public ShapeList(final DistanceCalculator<?> distanceCalculator) {
        this.distanceCalculator = distanceCalculator;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void setFilter(final SpatialFilter filter) {
        this.filter = filter;
    }

    @Override
    public void add(final TG shape) {

        items.add(shape);
    }


    @Override
    public Collection<TG> findAll(final Shape match) {
        // The list is created only on the first match, so the result is null, not empty, when
        // nothing is contained.
        Collection<TG> result = null;
        for (final TG shape : items) {
            if (filter != null && !filter.accepts(shape)) {
                continue;
            }

            if (distanceCalculator.contains(shape, match)) {
                if (result == null) {
                    result = new ArrayList<TG>();
                }
                result.add(shape);
            }
        }

        return result;
    }


    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public Collection<TG> findAllSet(final Shape match) {
        // Unlike findAll, this tests intersection, always returns a collection, and drops
        // duplicates by the shapes' equals and hashCode.
        final Collection<TG> result = new HashSet<TG>();

        for (final TG geo : items) {
            if (filter != null && !filter.accepts(geo)) {
                continue;

            }
            if (distanceCalculator.intersects(geo, match)) {
                result.add(geo);
            }
        }


        return result;
    }

    @Override
    public TG findNearest(final Shape match) {
        TG closest = null;
        double bestDistance = 0;
        boolean init = true;

        for (final TG geo : items) {
            if (filter != null && !filter.accepts(geo)) {
                continue;

            }
            // Distances are compared by absolute value, and strict less-than keeps the earliest
            // shape on ties; e.g. distances 4, -2, 2 pick the second. Null comes back when no
            // shape passes the filter.
            double distance = Math.abs(distanceCalculator.distance(geo, match));
            if (init) {
                bestDistance = distance;
                closest = geo;
                init = false;
            } else {
                if (distance < bestDistance) {
                    bestDistance = distance;
                    closest = geo;
                }
            }
        }
        return closest;
    }

    @Override
    public Iterator<TG> iterator() {
        // Iterates the raw list, ignoring the filter.
        return items.iterator();
    }

}
