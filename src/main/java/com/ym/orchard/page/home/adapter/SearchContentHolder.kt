/*
 * Holds one search-result row's number and text views for the adapter to fill, and reports each
 * tap on the row with its adapter position and an empty string as data.
 */
package com.ym.orchard.page.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.ym.orchard.R
import com.renlabex.cms.common.OnRecycleItemClickListener

class SearchContentHolder(itemView: View, listener: OnRecycleItemClickListener<String>) : RecyclerView.ViewHolder(itemView) {
    val mSearchHotNum: TextView?
    val mSearchText: TextView?

    init {
        mSearchHotNum = itemView.findViewById(R.id.id_search_hot_num)
        mSearchText = itemView.findViewById(R.id.id_search_hot_text)

        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (listener != null) {
                    listener.onItemClick(itemView,getAdapterPosition(),"")
                }
            }
        })
    }
}
