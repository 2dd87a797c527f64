/*
 * GridSpacingItemDecoration variant built through a Builder, and the layout manager must be set.
 * The span count given to the parent constructor is only a starting value, because both overrides
 * ask the manager again on every offset pass.
 */
package com.prisanex.changer.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid spacing that reads the span count and span sizes from its GridLayoutManager each time,
 * so full-row items and a changed span count are spaced right.
 */
public class CustomGridSpacingItemDecoration extends GridSpacingItemDecoration {
    private GridLayoutManager layoutManager;

    private CustomGridSpacingItemDecoration(Builder builder) {
        // A missing layoutManager throws NullPointerException here; includeEdge is passed on as
        // given.
        super(builder.layoutManager.getSpanCount(), builder.spacing, builder.includeEdge);
        this.layoutManager = builder.layoutManager;
    }

    @Override
    protected int getSpanCount() {
        return layoutManager.getSpanCount();
    }

    @Override
    protected GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        // Span sizes set on the manager, such as full-width headers, then shift the column maths
        // in getItemOffsets.
        return layoutManager.getSpanSizeLookup();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Spacing defaults to 0 and includeEdge to false when they are not set.
     */
    public static class Builder {
        private GridLayoutManager layoutManager;
        private int spacing;
        private boolean includeEdge;

        public Builder layoutManager(GridLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        public Builder spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Builder includeEdge(boolean includeEdge) {
            this.includeEdge = includeEdge;
            return this;
        }

        public CustomGridSpacingItemDecoration build() {
            return new CustomGridSpacingItemDecoration(this);
        }
    }
}
