/*
 * Holds the last-refresh row of the news list. A click anywhere on the row is reported to the
 * listener with position 0, null data, and the row's inner LinearLayout as the view.
 */
package com.garviria.bull.page.news.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.ym.orchard.R
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.OnRecycleItemClickListener

class LastRefreshHolder (itemView: View, listener: OnRecycleItemClickListener<NewsEntity?>) : RecyclerView.ViewHolder(itemView) {
    private val mIcon: LinearLayout

    init {
        mIcon = itemView.findViewById(R.id.id_item_news_list_last_refresh)
        itemView.setOnClickListener { v -> listener?.onItemClick(mIcon,0,null)  }
    }
}
