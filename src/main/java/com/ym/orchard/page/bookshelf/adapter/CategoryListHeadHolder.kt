/*
 * Holds the header row's text view, which is null when the layout lacks its id.
 */
package com.ym.orchard.page.bookshelf.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.ym.orchard.R
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelEntity

class CategoryListHeadHolder(itemView: View, private val listener: OnRecycleItemClickListener<NovelEntity>?) : RecyclerView.ViewHolder(itemView) {

    val historyHeadReadHistory: TextView? = itemView.findViewById(R.id.id_fragment_collect_list_btn)

    fun setData() {

    }

}
