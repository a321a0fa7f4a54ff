/*
 * Wraps a six-column grid RecyclerView that fills this FrameLayout and is backed by a
 * HomeNavigationAdapter. Callers push tab entities in through setData, which replaces whatever the
 * grid showed before.
 */
package com.ym.orchard.page.bookshelf.widget

import android.app.Activity
import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.widget.FrameLayout
import com.renlabex.cms.net.model.HomeNavigationTabEntity

class HomeNavigationTab : FrameLayout {

    private var data: List<HomeNavigationTabEntity>? = null

    private var mRecyclerView: RecyclerView? = null

    private var mAdapter: HomeNavigationAdapter? = null

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()

    }

    /**
     * Every constructor runs this, and it casts context to Activity. The view must therefore be
     * created with an Activity context, or the cast throws ClassCastException.
     */
    private fun init() {
        mRecyclerView = RecyclerView(context)

        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        mRecyclerView?.layoutParams = params

        addView(mRecyclerView)
        mRecyclerView?.layoutManager = GridLayoutManager(context, 6)
        mAdapter = HomeNavigationAdapter(context as Activity)
        mRecyclerView?.adapter = mAdapter
    }


    /**
     * Clears, appends and then calls a full notifyDataSetChanged, so passing an empty list leaves
     * the grid empty.
     */
    fun setData(list: List<HomeNavigationTabEntity>) {
        mAdapter?.clear()
        mAdapter?.appendToList(list)
        mAdapter?.notifyDataSetChanged()
    }

}
