/*
 * A ViewPager whose swiping stays off until setScroll(true) is called. While it is off, the pager
 * never intercepts touches, so children still get clicks, and it consumes every touch that reaches
 * its own onTouchEvent, so a swipe cannot change the page.
 */
package com.ym.orchard.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 不能进行滑动的view pager
 */
class NoScrollViewPager : ViewPager {

    /**
     * Defaults to false, so new pagers start with swiping disabled.
     */
    private var isScroll: Boolean = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (isScroll) {
            super.onInterceptTouchEvent(ev)
        } else {
            // 这里不能return true,否则子View无法处理点击事件
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (isScroll) {
            super.onTouchEvent(ev)
        } else true
    }

    fun setScroll(scroll: Boolean) {
        isScroll = scroll
    }
}
