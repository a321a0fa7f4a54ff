/*
 * Gives every RecyclerView item a fixed right and bottom gap, converted once from dp to px when
 * the decoration is built.
 */
package com.ym.orchard.page.bookshelf.view

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Leaves horizontalDp after and verticalDp below every item.
 */
class SpaceItemDecoration(context: Context, horizontalDp: Int, verticalDp: Int) : RecyclerView.ItemDecoration() {

    private val density = context.resources.displayMetrics.density
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
     * 0.5, which becomes 28 px.
     */
    private val horizontal = (horizontalDp * density + 0.5f).toInt()
    private val vertical = (verticalDp * density + 0.5f).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, horizontal, vertical)
    }
}
