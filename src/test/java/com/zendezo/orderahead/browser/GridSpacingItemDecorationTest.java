package com.zendezo.orderahead.browser;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridSpacingItemDecorationTest {

    /** Six fixed-height cells in a three-column grid, as the product browser lays out its menu. */
    @Test
    public void gridWithEdgesHasEqualCellsAndEqualGaps() {
        final Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context, null);
        list.setLayoutManager(new GridLayoutManager(context, 3));
        list.addItemDecoration(new GridSpacingItemDecoration(3, 12, true));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                return 6;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(context);
                cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(cell) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(399, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 399, list.getMeasuredHeight());

        // Outer edges 12, gaps between columns and rows 12, so every cell is (399 - 4 * 12) / 3 wide.
        assertEquals(12, list.getChildAt(0).getLeft());
        assertEquals(12, list.getChildAt(0).getTop());
        for (int i = 0; i < 6; i++) {
            assertEquals(117, list.getChildAt(i).getWidth());
        }
        assertEquals(12, list.getChildAt(1).getLeft() - list.getChildAt(0).getRight());
        assertEquals(12, list.getChildAt(2).getLeft() - list.getChildAt(1).getRight());
        assertEquals(12, 399 - list.getChildAt(2).getRight());
        assertEquals(12, list.getChildAt(3).getTop() - list.getChildAt(0).getBottom());
        assertEquals(12 + 50 + 12 + 50 + 12, list.getMeasuredHeight());
    }
}
