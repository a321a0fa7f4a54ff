/*
 * Holds one row of the history list and caches the name, author, description, cover and delete
 * views once per holder. Taps on the whole row and on the delete icon both go to the same
 * onItemClick, and the listener tells them apart by the view it receives.
 */
package com.ym.orchard.page.history.adpter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ym.orchard.R
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelEntity

class HistoryListHolder(itemView: View, listener: OnRecycleItemClickListener<NovelEntity>) : RecyclerView.ViewHolder(itemView) {

    val listener: OnRecycleItemClickListener<NovelEntity>? = listener
    val mName: TextView? = itemView.findViewById<TextView>(R.id.id_item_history_list_name)
    val mAuthor: TextView? = itemView.findViewById<TextView>(R.id.id_item_history_list_author)
    val mDesc: TextView? = itemView.findViewById<TextView>(R.id.id_item_history_list_desc)
    val mContentIcon: ImageView? = itemView.findViewById<ImageView>(R.id.id_item_history_list_icon)
    val mDeleteIcon: ImageView? = itemView.findViewById<ImageView>(R.id.id_item_history_list_view_delite)

    init {
        itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // adapterPosition is read when the tap happens, so it gives the row's current
                // place. The data argument is a new NovelEntity, so the listener must look up the
                // real item by position.
                listener?.onItemClick(itemView, adapterPosition, NovelEntity())
            }

        })
        mDeleteIcon?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.onItemClick(mDeleteIcon, adapterPosition, NovelEntity())
            }

        })
    }

}
