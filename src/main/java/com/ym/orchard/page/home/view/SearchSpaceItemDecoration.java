/*
 * Adds a fixed top offset of space pixels above every RecyclerView item, including the first. The
 * left, right and bottom offsets are left unchanged.
 */
package com.ym.orchard.page.home.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SearchSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SearchSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the same top spacing
        parent.getLayoutManager();
        outRect.top = space;
    }
}
