/*
 * Adapts a list of NovelEntity books into category rows whose status button shows and toggles
 * shelf membership. getItemViewType returns the empty type when mList has no items and the content
 * type otherwise. getViewHolder inflates the layout for that type, and onBindViewHolder fills in
 * the author, title, description, cover and status. A tap on the status button goes to the
 * listener. refreshItem flips isCollected and rebinds that row, so the label follows the stored
 * flag.
 */
package com.ym.orchard.page.bookshelf.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.ym.orchard.R
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseRecyclerAdapter
import com.renlabex.cms.common.EmptyHolder
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelEntity

class CategoryListAdapter(var listener: OnRecycleItemClickListener<NovelEntity>) : BaseRecyclerAdapter<NovelEntity>() {

    override fun itemViewType(position: Int): Int {
        return TYPE_CONTENT
    }

    override fun itemCount(): Int {
        return list.size
    }

    /**
     * Only content holders are filled; an empty holder is left as inflated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CategoryContentHolder) {
            println("添加数量：${list.size}")
            val entity = mList[position]
            holder.idItemTitleLayout?.visibility = View.GONE
            //作者
            holder.idItemAuthor?.text = entity.author
            //书名
            holder.idItemName?.text = entity?.title
            //描述
            holder.idItemDesc?.text = entity?.description

            val isCollected = entity.isCollected
            // Only the value 1 counts as on the shelf; null, 0 or any other value shows the add
            // label in green.
            if (isCollected != null && isCollected == 1) {
                holder.idItemStatus?.text = "已加入"
                holder.idItemStatus?.setTextColor(Color.parseColor("#999999"))
            } else {
                holder.idItemStatus?.text = "加入书架"
                holder.idItemStatus?.setTextColor(Color.parseColor("#00c98d"))
            }
            // Reports the status view itself, together with the position and entity captured at
            // this bind.
            holder.idItemStatus?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    listener.onItemClick(holder.idItemStatus, position, entity)
                }
            })
            //封面图
            if (holder.image != null) {
                Glide.with(AppliContext.get())
                        .load(entity.images?.get(0))
                        .into(holder.image)
            }
        }
    }

    /**
     * Any view type other than content, including the empty type, gets the search-failure layout
     * in an EmptyHolder.
     */
    override fun getViewHolder(viewGroup: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_CONTENT -> {
                val categoryContentHolder = CategoryContentHolder(LayoutInflater
                        .from(viewGroup?.context).inflate(R.layout.item_category_content, viewGroup, false), listener)
                categoryContentHolder
            }
            else -> {
                val empeyHolder = EmptyHolder(LayoutInflater
                        .from(viewGroup?.context).inflate(R.layout.item_search_result_fail, viewGroup, false))
                empeyHolder
            }
        }
    }

    fun foo(boolean: Boolean): Int {
        return if (boolean) 1
        else if (boolean) throw NoWhenBranchMatchedException()
        else 0
    }

    /**
     * 刷新指定item
     */
    fun refreshItem(position: Int) {
        // Toggles the flag: null or anything but 1 becomes 1, and 1 becomes 0. For example, 2
        // becomes 1, and a second call then sets 0.
        val isCollected = mList[position].isCollected
        if (isCollected == null || (isCollected != 1)) {
            mList[position].isCollected = 1
        } else {
            mList[position].isCollected = 0
        }
        // Rebinding the row makes onBindViewHolder redraw the status label and colour from the new
        // flag.
        notifyItemChanged(position)
    }

    fun setEmpty(isEmpty: Boolean) {
        this.isEmpty = isEmpty
    }

    override fun getItemViewType(position: Int): Int {
        var type = 0
        // With no data, every position reports the empty type, which getViewHolder turns into the
        // failure layout.
        if (mList.size == 0)
            type = TYPE_EMPTY
        else {
            type = itemViewType(position)
        }
        return type
    }

}
