package com.renlabex.cms.widget

import android.support.v7.widget.RecyclerView

/**
 * Calls onBottom when a scroll stops with the list unable to scroll further down.
 */
open class OnRecyclerViewScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Fires only once scrolling has settled, so one fling gives one call.
        // canScrollVertically(1) is false when the list cannot move further down.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
            onBottom()
        }
    }

    open fun onBottom() {
    }
}
