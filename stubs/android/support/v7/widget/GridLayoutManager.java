/*
 * Stand-in for the support library's android.support.v7.widget.GridLayoutManager: the items of a
 * RecyclerView in rows of spanCount equal columns.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        // A span count below 1 is kept here; the support class throws for it.
        super(spanCount);
    }
}
