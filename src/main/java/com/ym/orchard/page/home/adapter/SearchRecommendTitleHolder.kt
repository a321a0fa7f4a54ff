/*
 * Holds the search recommendation title view and reports each tap on the row with its adapter
 * position and a newly constructed NovelEntity.
 */
package com.ym.orchard.page.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.ym.orchard.R
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelEntity

class SearchRecommendTitleHolder(itemView: View, listener: OnRecycleItemClickListener<NovelEntity>) : RecyclerView.ViewHolder(itemView) {

    var listener: OnRecycleItemClickListener<NovelEntity>? = null

    //搜索推荐的文字
    var searchRecommendTitle: TextView? = null

    init {

        searchRecommendTitle = itemView.findViewById(R.id.item_search_recommend_title)
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // This uses the constructor parameter, not the listener property, so assigning
                // that property later does not change who is notified.
                listener.onItemClick(itemView,getAdapterPosition(),NovelEntity())
            }
        })
    }

}
