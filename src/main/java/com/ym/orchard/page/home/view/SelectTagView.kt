/*
 * initChild fills the group with one TextView per entity. onMeasure and onLayout both run flow
 * with the same width rule, the first only to get the height and the second to place the children,
 * so the measured rows match the laid-out ones. A click flips isChoose on the entity object passed
 * in, recolours the tag, then hands the entity to the callback.
 */
package com.ym.orchard.page.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView

import com.ym.orchard.R
import com.renlabex.cms.utils.SupportEntity
import com.renlabex.cms.utils.Utils

/**
 * 标签云：标签按行排开，一行放不下就换行；点一个标签切换它的 isChoose 并回调。
 */
class SelectTagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    /**
     * The 8 dp gap is used between tags and between rows, and half of it is the tag's top and
     * bottom padding.
     */
    private val space = Utils.dip2px(8)
    /**
     * 标签的样式名，如 "NORMAL_CLOUD_TYPE"。
     */
    private var mType = ""

    fun setType(type: String) {
        mType = type
    }

    fun initChild(list: List<SupportEntity>, callback: (SupportEntity) -> Unit) {
        // Old tags are removed first, so a second call replaces the tags instead of adding to
        // them.
        removeAllViews()
        list.forEach { entity ->
            val tag = TextView(context)
            tag.text = entity.name
            tag.setPadding(space, space / 2, space, space / 2)
            tag.setBackgroundResource(R.drawable.shape_round_f6f6f6)
            setTagColor(tag, entity.isChoose)
            tag.setOnClickListener {
                // The entity is changed in place, so the caller's list reflects the new choice.
                entity.isChoose = !entity.isChoose
                setTagColor(tag, entity.isChoose)
                callback(entity)
            }
            addView(tag)
        }
    }

    private fun setTagColor(tag: TextView, isChoose: Boolean) {
        tag.setTextColor(resources.getColor(if (isChoose) R.color.color_00c98d else R.color.color_666666))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val height = flow(MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight, false)
        // The width is always taken from the spec; the height of the rows plus padding is resolved
        // against the height spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        flow(r - l - paddingLeft - paddingRight, true)
    }

    /** Puts the children in rows that wrap at maxWidth, placing them when asked; returns the height of the rows. */
    private fun flow(maxWidth: Int, place: Boolean): Int {
        var x = 0
        var y = 0
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // The x > 0 test keeps a tag that is wider than the row on a row of its own instead of
            // breaking before it. Example: maxWidth 300, space 24 and tags 120, 120 and 100 put
            // the first two at x 0 and 144, and the third moves to a new row.
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += lineHeight + space
                lineHeight = 0
            }
            if (place) {
                child.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
            }
            x += child.measuredWidth + space
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
        // The last row's height is added and no trailing gap is counted; an empty group measures
        // 0.
        return y + lineHeight
    }
}
