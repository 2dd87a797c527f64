package com.prisanex.changer.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid item spacing between the cells; the outer edges of the grid get none.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    /**
     * DefaultSpanSizeLookup gives every item one span; subclasses can supply the manager's own
     * lookup.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.DefaultSpanSizeLookup();

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    protected int getSpanCount() {
        return spanCount;
    }

    protected GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items without an adapter position, such as ones being removed, get no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = getSpanSizeLookup();
        // A cell covers the columns from column to endColumn; the gaps are shared out evenly by
        // column so that every cell keeps the same width.
        int column = lookup.getSpanIndex(position, spanCount);
        int endColumn = column + lookup.getSpanSize(position);
        boolean firstRow = lookup.getSpanGroupIndex(position, spanCount) == 0;
        // Example with spanCount 3 and spacing 30: the columns get left/right 0/20, 10/10 and
        // 20/0, so each cell gives up 20 and the outer edges stay 0. When spacing is not a
        // multiple of spanCount, integer division can make cells differ by a pixel.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - endColumn * spacing / spanCount;
        // Only rows after the first get a top gap, so the grid's top edge stays flush.
        if (!firstRow) {
            outRect.top = spacing;
        }
    }
}
