/*
 * Holds one row of a novel's chapter catalog: it looks up the chapter text view and forwards taps
 * on the whole row to an optional listener.
 */
package com.ym.orchard.page.bookshelf.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.ym.orchard.R
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelCatalogEntity

class CatalogHolder(itemView: View, private val listener: OnRecycleItemClickListener<NovelCatalogEntity.Content>?): RecyclerView.ViewHolder(itemView) {

    val catalogChapterText: TextView? = itemView.findViewById(R.id.catalog_chapter_text)

    init {
        // A tap reports the row's current adapter position with a newly constructed Content, not
        // any bound entry, so the listener must find the item by position; with a null listener
        // the tap does nothing.
        itemView.setOnClickListener { listener?.onItemClick(itemView, adapterPosition, NovelCatalogEntity.Content()) }
    }

    fun setData(){

    }
}
