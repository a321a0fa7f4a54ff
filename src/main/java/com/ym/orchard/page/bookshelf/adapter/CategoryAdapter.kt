/*
 * Builds a list with one banner row at position 0, followed by one content row per NovelEntity in
 * the base adapter's list. Every list index is shifted by one against the adapter position to make
 * room for the banner. Content rows come in groups of four: the first row of each group shows a
 * section title from mTitles, and the last shows a divider line. setBannerData, setTitles and
 * refreshItem change the data after creation, and only setBannerData and refreshItem ask the view
 * to redraw.
 */
package com.ym.orchard.page.bookshelf.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.ym.orchard.R
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseRecyclerAdapter
import com.renlabex.cms.common.EmptyHolder
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.utils.Utils

class CategoryAdapter(val listener: OnRecycleItemClickListener<NovelEntity>) :
    BaseRecyclerAdapter<NovelEntity>() {
    /**
     * Banner items, bound only to the row at adapter position 0.
     */
    private var mBannerData: List<NovelEntity>? = null
    /**
     * Section titles; entry n labels content rows 4n to 4n+3.
     */
    private var mTitles: List<String>? = null
    /**
     * View type used only for adapter position 0; every other position reports TYPE_CONTENT.
     */
    private var TYPE_BANNER: Int = 0x459
    /**
     * Only the banner row is redrawn; the content rows are left as they are.
     */
    fun setBannerData(result: List<NovelEntity>?) {
        mBannerData = result
        notifyItemChanged(0)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CategoryBannerHolder) {
            // A non-empty list or null is passed on (the banner holder ignores null), but an empty
            // list leaves the banner row as it was.
            if (mBannerData != null && mBannerData?.size == 0) {
                return
            }
            holder.setData(mBannerData)
        } else if (holder is CategoryContentHolder) {
            // Adapter position 5 maps to list index 4 because the banner takes position 0.
            val index = position - 1
            println("CategoryContentHolder =$index")
            if (null == mList || mList.size == 0) return
            (mList[index]).let { item ->
                holder.idItemAuthor?.setText(item?.author)
                holder.idItemName?.setText(item?.title)
                val desc = item?.description?.trim()
                // A trimmed description of 40 characters becomes its first 33 characters plus
                // "...". Exactly 34 characters are shown whole.
                if ((desc?.length ?: 0) > 34) {
                    holder.idItemDesc?.setText(desc?.substring(0, 33) + "...")
                } else {
                    holder.idItemDesc?.setText(desc)
                }
                holder.image?.let {
                    // Only the first image URL is loaded, through the application context, with a
                    // center crop and corners rounded by 2 dp.
                    Glide.with(AppliContext.get())
                        .load(item.images?.get(0))
                        .apply(
                            RequestOptions().transforms(
                                CenterCrop(),
                                RoundedCorners(Utils.dip2px(2))
                            )
                        )
                        .into(it)
                }
                // Indexes 0, 4 and 8 open a group; index 8 shows mTitles[2]. Without titles the
                // header is still shown, with null text.
                if (0 == index || 0 == index % 4) {
                    val tags = index / 4
                    holder.idItemTitleLayout?.visibility = View.VISIBLE
                    holder.idItemTitle?.setText(if (mTitles != null) mTitles!![tags] else null)
                } else {
                    holder.idItemTitleLayout?.visibility = View.GONE
                }
                // The divider shows under indexes 3, 7 and 11, the last row of each group of four.
                if (0 != index && 0 == (index + 1) % 4) {
                    holder.mLine?.visibility = View.VISIBLE
                } else {
                    holder.mLine?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Picks the layout by view type: banner, content, or an empty placeholder for any other type.
     */
    override fun getViewHolder(viewGroup: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        if (TYPE_BANNER == viewType) {
            val view = LayoutInflater.from(viewGroup?.context).inflate(
                R.layout.item_home_banner,
                viewGroup,
                false
            )
            holder = CategoryBannerHolder(view)
        } else if (TYPE_CONTENT == viewType) {
            val viewDis = LayoutInflater.from(viewGroup?.context).inflate(
                R.layout.item_category_content,
                viewGroup,
                false
            )
            holder = CategoryContentHolder(viewDis, listener)
        } else {
            val view = LayoutInflater.from(viewGroup?.context).inflate(
                R.layout.item_empty,
                viewGroup,
                false
            )
            holder = EmptyHolder(view)
        }
        return holder
    }

    override fun getItemCount(): Int {
        // The extra row is the banner, which is counted even before any banner data is set.
        return list.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (0 == position) TYPE_BANNER else TYPE_CONTENT
    }

    /**
     * Takes a list index, not an adapter position. A value of 1 becomes 0 and any other value
     * becomes 1. The redraw targets position + 1 because of the banner row.
     */
    fun refreshItem(position: Int) {
        if (mList[position].isCollected == 1) {
            mList[position].isCollected = 0
        } else {
            mList[position].isCollected = 1
        }
        notifyItemChanged((position + 1))
    }

    /**
     * Does not redraw; new titles appear only when rows are bound again.
     */
    fun setTitles(mTitles: List<String>) {
        this.mTitles = mTitles
    }
}
