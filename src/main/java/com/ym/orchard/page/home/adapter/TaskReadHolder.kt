/*
 * Makes the whole row clickable. A tap reports the view, the holder's current adapterPosition and
 * a newly built NewsEntity, so the listener has to identify the row by its position.
 */
package com.ym.orchard.page.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.OnRecycleItemClickListener

class TaskReadHolder(itemView: View, var listener: OnRecycleItemClickListener<NewsEntity>) : RecyclerView.ViewHolder(itemView) {


    init {
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener.onItemClick(v, adapterPosition, NewsEntity())
            }
        })
    }
}
