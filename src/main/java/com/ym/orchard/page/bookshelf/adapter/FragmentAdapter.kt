/*
 * Pages prebuilt views in a ViewPager and styles each page as it is attached. addNextData and
 * clearData only change layoutList, and setFontMode, setBgColor and setNightMode only change the
 * style fields. instantiateItem reads those fields each time it attaches a page. getItemPosition
 * returns POSITION_NONE, so notifyDataSetChanged makes the ViewPager drop and re-create every page
 * with the current style. Neither the list methods nor the style setters notify the pager
 * themselves.
 */
package com.ym.orchard.page.bookshelf.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.bookview.MTextView
import com.renlabex.cms.common.AppliContext
import java.util.ArrayList

class FragmentAdapter : PagerAdapter() {
    /**
     * Font step, starting at 1, which instantiateItem maps to a text size of 18, 20 or 24 for
     * steps 0, 1 and 2.
     */
    var isSmallFont = 1
    private var res: Int = 0
    private val layoutList = ArrayList<View>()

    var isNightMode = false

    override fun getCount(): Int {
        return layoutList.size
    }

    /**
     * Only detaches the view from the container. It stays in layoutList, so instantiateItem can
     * add it again.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    fun addNextData(layoutList: List<View>) {
        this.layoutList.addAll(layoutList)
    }

    fun clearData() {
        layoutList.clear()
    }

    /**
     * true steps the font smaller and false steps it larger, clamped to 0..2. For example, from 1,
     * true gives 0, and a second true stays at 0.
     */
    fun setFontMode(isUpdate: Boolean) {
        if (isUpdate) {
            isSmallFont--
            if (isSmallFont <= 0) {
                isSmallFont = 0
            }
        } else {
            isSmallFont++
            if (isSmallFont >= 2) {
                isSmallFont = 2
            }
        }
    }

    /**
     * instantiateItem returns the page view itself as its key, so an identity comparison matches
     * it.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    /**
     * 设置背景颜色
     * @param res 颜色选择标识 0/1/2 黄/白/绿
     */
    fun setBgColor(res: Int) {
        this.res = res
    }

    fun setNightMode() {
        isNightMode = !isNightMode
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        container.addView(layoutList[position], 0)

        // Any of these views may be missing from a page layout, so each style step below is
        // skipped for a view that is not found.
        val contentView = layoutList[position].findViewById(R.id.id_layout_novel_title_content_content) as MTextView?
        val mTitle = layoutList[position].findViewById(R.id.id_layout_novel_title_content_chapter_name) as TextView?
        val mImage = layoutList[position].findViewById(R.id.content) as RelativeLayout?


        if (isNightMode) {
            // Night mode is checked first, so it overrides whatever res selects.
            if (contentView != null) {
                contentView.setTextColor(AppliContext.get().resources.getColor(R.color.color_dddddd))
            }
            if (mTitle != null) {
                mTitle.setTextColor(AppliContext.get().resources.getColor(R.color.color_dddddd))
            }
            if (mImage != null) {
                mImage.setBackgroundColor(AppliContext.get().resources.getColor(R.color.color_black))
            }
        } else if (res == 0) {
            if (contentView != null) {
                contentView.setTextColor(AppliContext.get().resources.getColor(R.color.color_333333))
            }
            if (mTitle != null) {
                mTitle.setTextColor(AppliContext.get().resources.getColor(R.color.color_222222))
            }
            if (mImage != null) {
                mImage.setBackgroundResource(R.drawable.bg_readbook_yellow)
            }
        } else if (res == 2) {
            if (contentView != null) {
                contentView.setTextColor(AppliContext.get().resources.getColor(R.color.color_333333))
            }
            if (mTitle != null) {
                mTitle.setTextColor(AppliContext.get().resources.getColor(R.color.color_666666))
            }
            if (mImage != null) {
                mImage.setBackgroundColor(AppliContext.get().resources.getColor(R.color.color_b5c8a8))
            }
        } else {
            // Reached for res 1 and for any value other than 0 and 2.
            if (contentView != null) {
                contentView.setTextColor(AppliContext.get().resources.getColor(R.color.color_333333))
            }
            if (mTitle != null) {
                mTitle.setTextColor(AppliContext.get().resources.getColor(R.color.color_666666))
            }
            if (mImage != null) {
                mImage.setBackgroundColor(AppliContext.get().resources.getColor(R.color.color_ebdfcd))
            }
        }
        // Any value other than 0 or 1 gets the largest size, 24.
        if (isSmallFont == 0) {
            if (contentView != null) {
                contentView.textSize = 18f
            }
        } else if (isSmallFont == 1) {

            if (contentView != null) {
                contentView.textSize = 20f
            }
        } else {
            if (contentView != null) {
                contentView.textSize = 24f
            }
        }

        return layoutList[position] ?: throw NullPointerException()
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
