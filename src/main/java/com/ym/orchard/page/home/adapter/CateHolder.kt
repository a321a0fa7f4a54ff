/*
 * Holds the four views of a category row, each looked up once by id, and forwards taps on the row
 * to the listener.
 */
package com.ym.orchard.page.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ym.orchard.R
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelEntity

class CateHolder(itemView: View,
                 listener: OnRecycleItemClickListener<NovelEntity>) : RecyclerView.ViewHolder(itemView) {
    val mCategoryName: TextView? = itemView.findViewById(R.id.id_item_category_name)
    val mContentIcon: ImageView? = itemView.findViewById(R.id.id_item_category_icon)
    val mCategorydesc: TextView? = itemView.findViewById(R.id.item_category_desc)
    val mCategoryBookNum: TextView? = itemView.findViewById(R.id.item_category_book_num)

    init {
        // A tap reports adapterPosition as read at tap time, with a newly built NovelEntity
        // instead of the bound item, so listeners must find the row by its position.
        itemView.setOnClickListener { listener.onItemClick(itemView, adapterPosition, NovelEntity()) }
    }
}
