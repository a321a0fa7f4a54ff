/*
 * Caches the title and cover views of one row and reports taps on the row to the listener.
 */
package com.ym.orchard.page.bookshelf.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ym.orchard.R
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelCatalogEntity

/**
 * 二本书籍详情 目录分页 Holder
 */
class DetailsContentHolder(itemView: View, private val listener: OnRecycleItemClickListener<NovelCatalogEntity.Content>?) : RecyclerView.ViewHolder(itemView) {
    var image: ImageView
    var text: TextView? = null
    init {
        text = itemView.findViewById<TextView>(R.id.details_content_itemt_book_name)
        image = itemView.findViewById<ImageView>(R.id.details_content_itemt_book_img) as ImageView

        // The click passes adapterPosition, which is RecyclerView.NO_POSITION if the holder is no
        // longer tied to the adapter. It also passes a newly built empty Content, not the bound
        // row's data.
        itemView.setOnClickListener() {
            listener?.onItemClick(itemView, adapterPosition, NovelCatalogEntity.Content())
        }
    }

    fun setData() {
    }

}
