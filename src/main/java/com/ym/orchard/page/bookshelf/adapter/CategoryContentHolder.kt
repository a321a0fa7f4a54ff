/*
 * Holds one content row of the category list: it looks up the title header, cover, name,
 * description, status, author, "look more", "change more" and divider views. It sends taps on the
 * row and on three of those views to one shared listener. CategoryAdapter fills in the text and
 * sets visibility.
 */
package com.ym.orchard.page.bookshelf.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ym.orchard.R
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelEntity

class CategoryContentHolder(itemView: View, listener: OnRecycleItemClickListener<NovelEntity>) : RecyclerView.ViewHolder(itemView) {
    val idItemTitleLayout: RelativeLayout? = itemView?.findViewById(R.id.id_item_details_novel_title_layout)
    val idItemTitle: TextView? = itemView?.findViewById(R.id.id_item_details_novel_title)
    val lookMore: TextView? = itemView?.findViewById(R.id.look_more)
    val image: ImageView? = itemView?.findViewById(R.id.id_item_details_novel_icon)
    val idItemName: TextView? = itemView?.findViewById(R.id.id_item_details_novel_name)
    val idItemDesc: TextView? = itemView?.findViewById(R.id.id_item_details_novel_desc)
    val idItemStatus: TextView? = itemView?.findViewById(R.id.id_item_details_novel_status)
    val idItemAuthor: TextView? = itemView?.findViewById(R.id.id_item_details_novel_author)
    val changeMore: TextView? = itemView?.findViewById(R.id.change_more)
    val mLine: View? = itemView?.findViewById(R.id.id_item_details_novel_line)

    init {
        // Each of the four click handlers passes the tapped view, the adapter position and an
        // empty NovelEntity, so the listener tells the actions apart by the view. In
        // CategoryAdapter the position includes the banner row, so it is one more than the list
        // index that refreshItem expects.
        lookMore?.setOnClickListener(View.OnClickListener { listener.onItemClick(lookMore, adapterPosition, NovelEntity()) })
        changeMore?.setOnClickListener(View.OnClickListener { listener.onItemClick(changeMore, adapterPosition, NovelEntity()) })
        idItemStatus?.setOnClickListener(View.OnClickListener { listener.onItemClick(idItemStatus, adapterPosition, NovelEntity()) })
        itemView.setOnClickListener(View.OnClickListener { listener.onItemClick(itemView, adapterPosition, NovelEntity()) })
    }
}
