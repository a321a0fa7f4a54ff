/*
 * Holds the search entry at the head of the home list and passes taps on its text view to the
 * item-click listener, with the holder's adapter position.
 */
package com.ym.orchard.page.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.ym.orchard.R
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelEntity

class HomeSearchHolder(itemView: View, private val listener: OnRecycleItemClickListener<NovelEntity>?) : RecyclerView.ViewHolder(itemView){

    val mItemHomeHeadSearch:TextView? = itemView?.findViewById(R.id.id_item_home_head_search)

    init {
        mItemHomeHeadSearch?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The clicked view reported is the search text itself, not the whole row, and the
                // entity passed is a new empty NovelEntity.
                listener?.onItemClick(mItemHomeHeadSearch,adapterPosition, NovelEntity())
            }
        })
    }
    fun setTextViewType() {
    }
}
