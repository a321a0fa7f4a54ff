/*
 * Binds history entries from the mList of BaseRecyclerAdapter into rows showing author, title,
 * trimmed description and cover. getItemViewType always returns TYPE_CONTENT, so getViewHolder
 * builds a HistoryListHolder for every row. Each of those holders is wired to the constructor's
 * listener.
 */
package com.ym.orchard.page.bookshelf.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.ym.orchard.R
import com.ym.orchard.page.history.adpter.HistoryHeadHolder
import com.ym.orchard.page.history.adpter.HistoryListHolder
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseRecyclerAdapter
import com.renlabex.cms.common.EmptyHolder
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelEntity

class HistoryAdapter(var listener: OnRecycleItemClickListener<NovelEntity>) : BaseRecyclerAdapter<NovelEntity>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        // HistoryHeadHolder fills itself and logs to standard output; it reads no entity.
        if (holder is HistoryHeadHolder) {
            holder.setData()
            println("HistoryHeadHolder entity")
        } else if (holder is HistoryListHolder) {
            var entity = mList.get(pos)
             holder.mAuthor?.setText(entity.author)
             holder.mName?.setText(entity?.title)
             holder.mDesc?.setText(entity?.description?.trim())

            if (holder.mContentIcon != null&&entity.images?.size?:0>0) {
                // Cover loads skip Glide's memory cache and disk cache, so each bind fetches the
                // first image again.
                Glide.with(AppliContext.get())
                        .load(entity.images?.get(0))
                        .apply(RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(holder.mContentIcon)
            } else {
                // With no image, any earlier load on a recycled row is cancelled and its picture
                // cleared.
                holder.mContentIcon?.let {
                    Glide.with(AppliContext.get()).clear(it)
                    it.setImageDrawable(null)
                }
            }
        }
    }


    override fun getViewHolder(viewGroup: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than TYPE_CONTENT gets an EmptyHolder inflated from item_empty.
        return if (TYPE_CONTENT == viewType) HistoryListHolder(
                LayoutInflater.
                        from(viewGroup?.context).
                        inflate(R.layout.item_history_list, viewGroup, false),listener) else EmptyHolder(
                LayoutInflater.
                        from(viewGroup?.context).
                        inflate(R.layout.item_empty, viewGroup, false))
    }

    /**
     * The count is just the number of mList entries, with no extra header or empty row added.
     */
    override fun getItemCount(): Int {

        return mList.size
    }

    override fun getItemViewType(position: Int):Int {
        return TYPE_CONTENT
    }

}
