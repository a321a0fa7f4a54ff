/*
 * Moves the header by translationY during nested scrolls. onStartNestedScroll remembers the header
 * and takes only vertical scrolls. onNestedPreScroll spends the scroll on the header before the
 * content gets any. The start and stop of each scroll report isClose to the listener.
 */
package com.ym.orchard.widget.behavior

import android.content.Context
import android.support.design.widget.CoordinatorLayout
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.view.View

/**
 * 可收起的头部：内容上滑时头部跟着上移直到收起，内容回到顶部再下拉时头部展开。
 * 滚动开始与停止时告诉监听者头部是否已收起（isClose）。
 */
class BrowserViewHeaderBehavior @JvmOverloads constructor(context: Context? = null, attrs: AttributeSet? = null)
    : CoordinatorLayout.Behavior<View>(context, attrs) {

    private var mListener: OnScrollListener? = null
    private var mHeader: View? = null

    fun setListener(listener: OnScrollListener) {
        mListener = listener
    }

    /**
     * 展开头部。
     */
    fun openPager() {
        // This does nothing until a nested scroll has stored the header.
        mHeader?.animate()?.translationY(0f)?.withEndAction { mListener?.onScrollStop(false) }?.start()
    }

    /**
     * The header counts as closed once it has moved up by its full height.
     */
    private fun isClose(child: View) = child.translationY <= -child.height

    override fun onStartNestedScroll(parent: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        mHeader = child
        return axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0
    }

    override fun onNestedScrollAccepted(parent: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int) {
        mListener?.onScrollStart(isClose(child))
    }

    override fun onNestedPreScroll(parent: CoordinatorLayout, child: View, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // 上滑先收起头部；下滑时只有内容已到顶才展开头部。
        if (dy > 0 && !isClose(child) || dy < 0 && !target.canScrollVertically(-1) && child.translationY < 0) {
            // The position is clamped to -height..0: with height 200, translationY -50 and dy 80,
            // it becomes -130 with 80 consumed; with dy 200 it becomes -200 with 150 consumed, and
            // the content scrolls the other 50.
            val y = (child.translationY - dy).coerceIn(-child.height.toFloat(), 0f)
            consumed[1] = (child.translationY - y).toInt()
            child.translationY = y
        }
    }

    override fun onStopNestedScroll(parent: CoordinatorLayout, child: View, target: View, type: Int) {
        mListener?.onScrollStop(isClose(child))
    }

    interface OnScrollListener {
        fun onScrollStart(isClose: Boolean)
        fun onScrollStop(isClose: Boolean)
    }
}
