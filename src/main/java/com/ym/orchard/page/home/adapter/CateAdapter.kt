/*
 * Binds a list of CategoryEntity items to category rows for a RecyclerView. Every position reports
 * TYPE_CONTENT, so getViewHolder creates a CateHolder for each row, and EmptyHolder only for other
 * view types. Row taps go from CateHolder straight to the listener passed in here, and no binding
 * code is involved.
 */
package com.ym.orchard.page.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.ym.orchard.R
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseRecyclerAdapter
import com.renlabex.cms.common.EmptyHolder
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.CategoryEntity
import com.renlabex.cms.net.model.data.NovelEntity

class CateAdapter(val listener: OnRecycleItemClickListener<NovelEntity>) : BaseRecyclerAdapter<CategoryEntity>() {

    /**
     * Only CateHeadHolder and CateHolder are handled, and a holder of any other type is left
     * unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CateHeadHolder -> {
                holder.setData()
            }
            is CateHolder -> {
                println("holder.itemId =${holder.itemId}")
                // Reads from mList while the counts use list, and the !! throws if mList is null
                // when a row is bound.
                val item: CategoryEntity = mList!![position]
                holder.mCategorydesc?.text = item.desc?.trim()
                val bookNumFormat = AppliContext.get().getString(R.string.category_item_boos_num_text)
                // The item's total is placed into the localized format string, giving text such as
                // a book count.
                holder.mCategoryBookNum?.text = String.format(bookNumFormat, item.total)
                holder.mCategoryName?.text = item.channel
                // Glide loads with the application context, so the request is not tied to this
                // screen's lifecycle.
                holder.mContentIcon?.let { Glide.with(AppliContext.get()).load(item.iconUrl).into(it) }
            }
        }
    }

    /**
     * The view is inflated with attachToRoot false because RecyclerView attaches it itself.
     */
    override fun getViewHolder(viewGroup: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder = when (viewType) {
            TYPE_CONTENT -> {
                val itemView = LayoutInflater.from(viewGroup?.context).inflate(R.layout.ns_item_category, viewGroup, false)
                CateHolder(itemView, listener)
            }
            else -> {
                val view = LayoutInflater.from(viewGroup?.context).inflate(R.layout.item_empty, viewGroup, false)
                EmptyHolder(view)
            }
        }
        return holder
    }

    override fun itemCount(): Int {
        return list.size
    }

    override fun itemViewType(position: Int): Int {
        return TYPE_CONTENT
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
