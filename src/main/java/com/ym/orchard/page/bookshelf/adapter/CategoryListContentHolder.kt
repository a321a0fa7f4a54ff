/*
 * Holds the views of a category list row and reports taps on the whole row to the listener.
 */
package com.ym.orchard.page.bookshelf.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ym.orchard.R
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelEntity

class CategoryListContentHolder(itemView: View, listener: OnRecycleItemClickListener<NovelEntity>) : RecyclerView.ViewHolder(itemView) {
    val listener: OnRecycleItemClickListener<NovelEntity>? = listener

    /**
     * Each lookup is nullable, so a layout missing one of these ids leaves that field null instead
     * of failing.
     */
    val mName: TextView? = itemView.findViewById(R.id.id_item_category_list_name)

    val mAuthor: TextView? = itemView.findViewById(R.id.id_item_category_list_author)

    val mDesc: TextView? = itemView.findViewById(R.id.id_item_category_list_desc)

    val mCoinsDesc: TextView? = itemView.findViewById(R.id.id_item_category_list_coins_desc)

    val mContentIcon: ImageView? = itemView.findViewById(R.id.id_item_category_list_icon)


    init {
        itemView.setOnClickListener {
            // Passes a new, empty NovelEntity rather than the row's data, so the receiver must
            // rely on the position; adapterPosition is -1 when the holder has no current adapter
            // position.
            listener?.onItemClick(itemView, adapterPosition, NovelEntity())
        }
    }
}
