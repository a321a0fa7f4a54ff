/*
 * Turns a RecyclerView into a wheel. A snap helper settles the rows. After each stop, a new
 * adapter or scrollToPosition, the row nearest the middle goes to the ScrollPickerAdapter's
 * onSelected.
 */
package com.ym.orchard.widget.pickerview

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 * 滚轮选择器：高度正好露出 visibleItemNumber 行，滚动停下时吸附到行，中间那行交给 ScrollPickerAdapter 作为选中项。
 * scrollToPosition 把那一项滚到中间。
 */
class ScorllPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    init {
        LinearSnapHelper().attachToRecyclerView(this)
    }

    private val pickerAdapter get() = adapter as? ScrollPickerAdapter<*>

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val picker = pickerAdapter
        // With another adapter it measures normally; otherwise rows of 40 with 5 visible make it
        // 200 tall.
        if (picker == null) super.onMeasure(widthSpec, heightSpec)
        else super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(picker.itemHeight * picker.visibleItemNumber, MeasureSpec.EXACTLY))
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        // This is posted so the rows are laid out before the middle one is looked for.
        post { selectCenter() }
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == SCROLL_STATE_IDLE) selectCenter()
    }

    override fun scrollToPosition(position: Int) {
        // Row position - offset goes to the top, so position lands offset rows down: an offset of
        // 2 and a position of 10 put row 8 on top.
        val offset = pickerAdapter?.selectedItemOffset ?: 0
        (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position - offset, 0) ?: super.scrollToPosition(position)
        post { selectCenter() }
    }

    private fun selectCenter() {
        val center = height / 2
        // With no children, onSelected gets null.
        val view = (0 until childCount).map { getChildAt(it) }.minByOrNull { Math.abs((it.top + it.bottom) / 2 - center) }
        pickerAdapter?.onSelected(view)
    }
}
