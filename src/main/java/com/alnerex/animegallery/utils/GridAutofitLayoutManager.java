package com.alnerex.animegallery.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A grid that fits as many columns of columnWidth pixels as the RecyclerView's width holds, at
 * least one, worked out again whenever the width or the column width changes.
 */
public class GridAutofitLayoutManager extends GridLayoutManager {

    private int columnWidth;
    private int lastWidth = -1;
    private boolean columnWidthChanged = true;

    public GridAutofitLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        setColumnWidth(columnWidth);
    }

    public void setColumnWidth(int newColumnWidth) {
        if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
            columnWidth = newColumnWidth;
            columnWidthChanged = true;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth();
        if (width > 0 && (columnWidthChanged || width != lastWidth)) {
            int spanCount = (width - getPaddingRight() - getPaddingLeft()) / columnWidth;
            setSpanCount(Math.max(1, spanCount));
            lastWidth = width;
            columnWidthChanged = false;
        }
        super.onLayoutChildren(recycler, state);
    }
}
