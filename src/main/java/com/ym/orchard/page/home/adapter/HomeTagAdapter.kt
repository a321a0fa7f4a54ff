/*
 * Adapts a novel list that is grouped by category into a recycler list. Adapter position 0 is one
 * horizontal block that receives the whole list. Every later position p shows list entry p + 4, so
 * the first four entries are reached only through that block. Content rows get a category header
 * when their entry starts a new category, and refreshItem flips the bookshelf state of an entry
 * using the same offset of four.
 */
package com.ym.orchard.page.home.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.adapter.CategoryContentHolder
import com.ym.orchard.page.bookshelf.adapter.CategoryHorHolder
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseRecyclerAdapter
import com.renlabex.cms.common.EmptyHolder
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.utils.Utils

class HomeTagAdapter(val listener: OnRecycleItemClickListener<NovelEntity>) : BaseRecyclerAdapter<NovelEntity>() {
    private var TYPE_HOR = 1112
    private var TYPE_LOADD = 1113
    var tagList: List<String>? = null
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CategoryHorHolder) {
            println("CategoryHorHolder =$position")
            if (mList != null) {
                // The horizontal holder gets the entire list, and its title comes from the tag at
                // this position, which for position 0 is the first tag.
                holder.setData(mList!!)
                holder.idItemCategoryNovelTitle?.text=tagList?.get(position)
            }
        } else if (holder is CategoryContentHolder) {
            println("CategoryContentHolder =$position")
            // Content positions are shifted by four into the list: position 1 binds mList[5], and
            // position 3 binds mList[7].
            val getPosition = position + 4
            val entity = mList[getPosition]
            holder.idItemAuthor?.text = entity?.author
            holder.idItemName?.text = entity?.title
            val format = entity?.description?.trim()
            // Trimmed descriptions longer than 34 characters are cut to their first 33 characters
            // plus "...". A 34-character text is shown whole.
            if ((format?.length ?: 0) > 34) {
                holder.idItemDesc?.text = format?.substring(0, 33) + "..."
            } else {
                holder.idItemDesc?.text = format
            }
            // Shows the first image, center-cropped, with corners rounded by 2dp converted to
            // pixels.
            holder.image?.run {//加载图片
                Glide.with(AppliContext.get())
                        .load(entity.images?.get(0))
                        .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(Utils.dip2px(2))))
                        .into(this)
            }
            if (entity.isCollected == 1) {//加入，已加入书架刷新此状态
                holder.idItemStatus?.text="已加入" //状态
                holder.idItemStatus?.setTextColor(Color.parseColor("#999999"))
            } else {
                holder.idItemStatus?.text="加入书架"
                holder.idItemStatus?.setTextColor(Color.parseColor("#00c98d"))
            }
            //小标题
            var lastPosition = position
            // A position past the end of the tag list falls back to tag 0. With 3 tags, position 4
            // shows tag 0. With no tag list, the title text is set to null.
            if (position >= (tagList?.size ?: 0))
                lastPosition = 0
            holder.idItemTitle?.text = tagList?.get(lastPosition)
            //设置标题模块显示与隐藏
            if (getPosition == 5) {
                // The first content row, list index 5, always shows its header. A later row shows
                // it only when its category differs from the entry just before it in the list.
                holder.idItemTitleLayout?.visibility = View.VISIBLE
            } else {
                //判断是否显示
                if (mList[getPosition - 1].category != entity.category) {
                    holder.idItemTitleLayout?.visibility = View.VISIBLE
                } else {
                    holder.idItemTitleLayout?.visibility = View.GONE
                }
            }
        }
    }

    override fun getViewHolder(viewGroup: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return if (TYPE_HOR == viewType) {
            CategoryHorHolder(LayoutInflater.from(viewGroup?.context).inflate(R.layout.item_category_hor, viewGroup, false), listener)
        } else if (TYPE_CONTENT == viewType) {
            CategoryContentHolder(LayoutInflater.from(viewGroup?.context).inflate(R.layout.item_category_content, viewGroup, false), listener)
        } else EmptyHolder(LayoutInflater.from(viewGroup?.context).inflate(R.layout.item_empty, viewGroup, false))
    }

    override fun getItemCount(): Int {
        // The count drops the four leading entries that are reached only through the horizontal
        // block.
        return list.size - 4
    }
    override fun getItemViewType(position: Int): Int {
        println("list.size:${list.size}")
        // Only position 0 uses the horizontal type. Every other position asks for the content
        // holder.
        return if (position == 0) {
            TYPE_HOR
        } else
            TYPE_CONTENT
    }

    /**
     * 更新状态
     */
    fun refreshItem(position: Int) {
        // The position here is a list index, not an adapter position. It toggles isCollected
        // between 1 and any other value, which becomes 1.
        if (mList[position].isCollected == 1) {
            mList[position].isCollected = 0
        } else {
            mList[position].isCollected = 1
        }
        // Converts the list index back to an adapter position: entry 7 redraws row 3.
        notifyItemChanged(position-4)
    }


    fun addTagList(tagList: List<String>?) {
        this.tagList=tagList
    }
}
