/*
 * Fills a RecyclerView with ad rows for the news details page. Every row inflates the same ad
 * layout and is bound by a NewsDetailsHolder that gets this adapter's click listener. The base
 * adapter holds the entities: rows are counted from list and bound from mList.
 */
package com.ym.orchard.page.welfare.adapter

import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ym.orchard.R
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.BaseRecyclerAdapter
import com.renlabex.cms.common.OnRecycleItemClickListener

/**
 * 新闻详情页相关适配器
 */
class NewsDetailsAdapter(val listener: OnRecycleItemClickListener<NewsEntity>): BaseRecyclerAdapter<NewsEntity>() {


    override fun getViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_news_details_ad_view, viewGroup, false)
        return NewsDetailsHolder(view, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Log.d("ListAdapter", "ListAdapter")
        if (holder is NewsDetailsHolder) {
            // An empty mList leaves the holder unbound instead of indexing into it.
            if (mList.isEmpty()) {
                return
            }
            Log.d("fffff", "position:${position}")
            val entity = mList.get(position)
            holder.setData(entity)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun itemCount(): Int {
        return list.size
    }

    /**
     * Every position reports the same view type, so all rows share one holder kind and layout.
     */
    override fun getItemViewType(position: Int): Int {
        return  TYPE_CONTENT
    }
}
