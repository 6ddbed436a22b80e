/*
 * Contract for a shape store with an optional filter, containment and intersection queries, and a
 * nearest-shape lookup.
 */
package au.com.melmeren.geometry.index;

import au.com.melmeren.geometry.shapes.Shape;

import java.util.Collection;

public interface SpatialIndex<TG extends Shape> extends Iterable<TG> {
    int size();


    void setFilter(final SpatialFilter filter);

    void add(final TG shape);


    Collection<TG> findAll(final Shape match);


    void clear();


    Collection<TG> findAllSet(final Shape match);


    TG findNearest(final Shape match);


}
