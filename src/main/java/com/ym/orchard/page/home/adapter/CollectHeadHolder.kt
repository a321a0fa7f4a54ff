/*
 * Header row holder whose only behaviour is forwarding taps on its read-history text to an
 * optional listener.
 */
package com.ym.orchard.page.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.ym.orchard.R
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelEntity

class CollectHeadHolder(itemView: View,
                        private val listener: OnRecycleItemClickListener<NovelEntity>?) : RecyclerView.ViewHolder(itemView) {
    val collectHeadReadHistory: TextView? = itemView.findViewById(R.id.collect_head_read_history)

    init {
        // The tap sends adapterPosition and a new empty NovelEntity, and nothing is wired or
        // called if the view or the listener is null.
        collectHeadReadHistory?.setOnClickListener {
            listener?.onItemClick(collectHeadReadHistory, adapterPosition, NovelEntity())
        }
    }

    fun setData() {
    }
}
