/*
 * Holds the header row of the history list, looking up its title TextView once from the item
 * layout so that binding code can set its text.
 */
package com.ym.orchard.page.history.adpter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.ym.orchard.R
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelEntity

class HistoryHeadHolder(itemView: View, private val listener: OnRecycleItemClickListener<NovelEntity>?) : RecyclerView.ViewHolder(itemView) {
    val historyHeadReadHistory: TextView? = itemView.findViewById<TextView>(R.id.item_history_head_title)

    fun setData() {

    }
}
