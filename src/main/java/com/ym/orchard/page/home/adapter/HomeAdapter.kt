/*
 * Shows the home page as a list with three fixed header rows (search, banner, tab), then one row
 * per mList entry, then an optional trailing row of horizontal items. The setter methods store
 * data for the header and trailing rows in fields, and onBindViewHolder reads those fields, while
 * content rows read mList directly. getItemCount, getItemViewType, onBindViewHolder and
 * refreshItem all rely on the same offset of 3 between an mList index and its adapter position.
 * Section titles and dividers compare each item only with its neighbours, so items of one category
 * should sit next to each other in mList.
 */
package com.ym.orchard.page.home.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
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

class HomeAdapter(
        var listener: OnRecycleItemClickListener<NovelEntity>,
        var index: Int
) : BaseRecyclerAdapter<NovelEntity>() {

    /**
     * These two view types sit beside the base class's types in the same switch, so their values
     * must differ from those.
     */
    private var TYPE_TAB = 1111
    private var TYPE_HOR = 1222
    /**
     * Data for the tab row; only its first element is ever bound.
     */
    var result: List<NovelEntity>? = null
    var mHorData: List<NovelEntity>? = null
    var bannerResult: List<NovelEntity>? = null
    /**
     * Each view type gets its own layout and holder; any type not matched here falls back to an
     * empty placeholder row.
     */
    override fun getViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        if (TYPE_HEAD == viewType) {
            var view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_home_search, viewGroup, false)
            holder = HomeSearchHolder(view, listener)
        } else if (TYPE_CENTER == viewType) {
            var view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_home_banner, viewGroup, false)
            holder = HomeBannerHolder(view)
        } else if (TYPE_TAB == viewType) {
            var view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_home_tab, viewGroup, false)
            holder = HomeTabHolder(view, listener, index)
        } else if (TYPE_HOR == viewType) {
            var view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_home_hor_novel, viewGroup, false)
            holder = HomeNovelHorItemHolder(view, listener)
        } else if (TYPE_CONTENT == viewType) {
            var view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_home_content, viewGroup, false)
            holder = HomeNovelVerItemHolder(view, listener)
        } else {
            var view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_empty, viewGroup, false)
            holder = EmptyHolder(view)
        }
        return holder
    }


    /**
     * Only the tab row at position 2 is refreshed, since that is the only row that reads this
     * field.
     */
    fun setHistoryData(result: List<NovelEntity>?) {
        this.result = result
        notifyItemChanged(2)
    }

    fun setBannerData(result: List<NovelEntity>?) {
        this.bannerResult = result
        notifyItemChanged(1)
    }

    /**
     * No notify call is made here, even though this changes whether getItemCount adds the trailing
     * row.
     */
    fun setHorData(result: List<NovelEntity>?) {
        this.mHorData = result
    }

    fun clearhorData(){
        this.mHorData = null
    }


    override fun getItemCount(): Int {
        // The trailing row exists only for a non-empty list: with 5 items and hor data there are 9
        // rows, and 8 without it.
        if (mHorData != null && (mHorData?.size ?: 0) > 0) {
            return this.mList.size + 4
        } else {
            return this.mList.size + 3
        }
    }

    /**
     * Every position from 3 on is a content row, bound to mList[position - 3], except the extra
     * last row, which holds the hor items.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return TYPE_HEAD
        } else if (position == 1) {
            return TYPE_CENTER
        } else if (position == 2) {
            return TYPE_TAB
        } else if (position >= this.mList.size + 3) {
            return TYPE_HOR
        } else {
            return TYPE_CONTENT
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HomeTabHolder) {
            // An empty list binds null explicitly, and a null list also yields null through the
            // safe call, so only a non-empty list passes an entity.
            if (result != null && result!!.size == 0) {
                holder!!.setData(null)
            } else {
                holder!!.setData(result?.get(0))
            }
        } else if (holder is HomeNovelHorItemHolder) {
            if (mHorData != null) {
                holder!!.setData(mHorData!!)
            }

        } else if (holder is HomeBannerHolder) {
            // An empty list is skipped; a null list reaches the holder, whose setData ignores
            // null, so only a non-empty list builds a banner.
            if (bannerResult == null || bannerResult!!.size != 0) {
                holder.setData(bannerResult)
            }

        } else if (holder is HomeNovelVerItemHolder) {
            // Converts the adapter position back to an mList index by removing the three header
            // rows.
            val pos = position - 3
            val item = this.mList.get(pos)
            holder.mContentTitle?.setText(item?.category)
            // This text is always replaced just below by the collected-state text.
            holder.mContentStatus?.setText("完本 | " + item?.channels?.get(0))
            holder.mScore?.setText(item?.hd?.grade + "分")
            if (item.isCollected == 1) {
                holder.mContentStatus?.setText("已加入")
                holder.mContentStatus?.setTextColor(Color.parseColor("#999999"))
            } else {
                holder.mContentStatus?.setText("加入书架")
                holder.mContentStatus?.setTextColor(Color.parseColor("#00c98d"))
            }

            holder.mContentStatus?.setOnClickListener {
                // The callback gets the adapter position from bind time, not the mList index.
                listener.onItemClick((holder as HomeNovelVerItemHolder).mContentStatus!!, position, item)
            }

            holder.mAuthor?.setText(item.author)
            holder.mName?.setText(item.title)
            holder.mDesc?.setText(item.description?.trim()?.toString())
            val des = item.description?.trim()?.toString()
            // Descriptions of 35 or more characters are cut to their first 33 characters plus
            // "...": a 40-character text shows 33 characters and the dots, while one of 34
            // characters is shown whole.
            if ((des?.length ?: 0) > 34) {
                holder.mDesc?.setText(des!!.substring(0, 33) + "...")
            } else {
                holder.mDesc?.setText(des)
            }

            // Every item whose category matches the first item's category shows the hot marker, so
            // the whole leading group is marked.
            if (TextUtils.equals(this.mList[0]?.category, item?.category)) {
                holder.mNovelHotImg?.setVisibility(View.VISIBLE)
            } else {
                holder.mNovelHotImg?.setVisibility(View.GONE)
            }


            // The section title appears on the first item of each run of equal categories: for
            // categories A, A, B it shows at indices 0 and 2.
            if (pos == 0) {
                holder.mTitleLayout?.setVisibility(View.VISIBLE)
            } else {
                if (this.mList[pos - 1].category != item.category) {
                    holder.mTitleLayout?.setVisibility(View.VISIBLE)
                } else {
                    holder.mTitleLayout?.setVisibility(View.GONE)
                }
            }

            if (holder.mContentIcon != null) {
                // The first image is loaded with a center crop and 2dp rounded corners; this is
                // skipped when the layout has no icon view.
                Glide.with(AppliContext.get())
                        .load(item.images?.get(0)).apply(RequestOptions().transforms(CenterCrop(),
                                RoundedCorners(Utils.dip2px(2)))).into(holder.mContentIcon)
            }

            // The bottom line marks the last item of each category run: for A, A, B it shows at
            // indices 1 and 2.
            if (pos + 1 == this.mList.size) {
                holder.mBottomLine?.setVisibility(View.VISIBLE)
            } else {
                if (this.mList[pos + 1].category != item.category) {
                    holder.mBottomLine?.setVisibility(View.VISIBLE)
                } else {
                    holder.mBottomLine?.setVisibility(View.GONE)
                }
            }

        }
    }

    /**
     * Takes an mList index, flips isCollected between 1 and any other value, and refreshes that
     * item's adapter row.
     */
    fun refreshItem(position: Int) {
        if (this.mList.get(position).isCollected == 1) {
            this.mList.get(position).isCollected = 0
        } else {
            this.mList.get(position).isCollected = 1
        }
        notifyItemChanged(position + 3)
    }

}
