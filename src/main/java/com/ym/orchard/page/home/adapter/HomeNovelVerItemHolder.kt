/*
 * Binds one vertical novel row on the home list. It looks up the row's cover, title, author,
 * description, status, score and hot-badge views once, when the holder is built, so the adapter
 * can fill them later. A tap anywhere on the row is passed to the shared item-click listener.
 */
package com.ym.orchard.page.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ym.orchard.R
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelEntity

class HomeNovelVerItemHolder(itemView: View, listener: OnRecycleItemClickListener<NovelEntity>) : RecyclerView.ViewHolder(itemView) {
    val listener: OnRecycleItemClickListener<NovelEntity>? = listener
    /**
     * Every view lookup is nullable, so a layout that lacks one of these ids leaves that field
     * null and callers must use safe calls.
     */
    val mTitleLayout:RelativeLayout? = itemView?.findViewById(R.id.id_item_home_novel_title_layout)
    val mContentTitle:TextView? = itemView?.findViewById(R.id.id_item_home_novel_title)
    val mName:TextView? = itemView?.findViewById(R.id.id_item_home_novel_name)
    val mAuthor:TextView? = itemView?.findViewById(R.id.id_item_home_novel_author)
    val mDesc:TextView? = itemView?.findViewById(R.id.id_item_home_novel_desc)
    val mBottomLine:View? = itemView?.findViewById(R.id.id_item_home_novel_line)
    val mContentIcon:ImageView? = itemView?.findViewById(R.id.id_item_home_novel_icon)
    val mContentStatus:TextView? = itemView?.findViewById(R.id.id_item_home_novel_status)
    val mScore:TextView? = itemView?.findViewById(R.id.id_item_home_novel_score)
    val mNovelHotImg:ImageView? = itemView?.findViewById(R.id.id_item_novel_hot_icon)

    init {
        itemView?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The listener gets the whole row view and its current adapterPosition, but a
                // newly built empty NovelEntity rather than bound data, so the receiver has to
                // find the item by position.
                listener?.onItemClick(itemView,adapterPosition, NovelEntity())
            }
        })
    }
}
