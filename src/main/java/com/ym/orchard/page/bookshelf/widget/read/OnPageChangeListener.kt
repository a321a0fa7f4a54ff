/*
 * Callbacks a reader sends out for taps, next and previous page moves, and brightness changes.
 */
package com.ym.orchard.page.bookshelf.widget.read

import android.view.View

interface OnPageChangeListener {
    /**
     * 点击监听
     */
    fun onClick(view: View)

    /*下一页*/
    fun onNextPage(index: Int)

    /*上一页*/
    fun onLastPage(index: Int)

    /**
     * 改变屏幕亮度
     */
    fun onChangeAppBrightness(progress: Int)

}
