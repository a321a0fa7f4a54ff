/*
 * Holds one recommendation row's image and text views. A tap reports the row's adapter position
 * with a newly constructed NovelEntity rather than this row's data, so the receiver must find the
 * item by position.
 */
package com.ym.orchard.page.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ym.orchard.R
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelEntity

class SearchRecommendHolder(itemView: View, private val listener: OnRecycleItemClickListener<NovelEntity>?) : RecyclerView.ViewHolder(itemView) {
    var image: ImageView
    var text: TextView? = null

    init {
        text = itemView.findViewById(R.id.search_remmend_text)
        image = itemView.findViewById<ImageView>(R.id.search_remmend_img)
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // With a null listener, taps do nothing.
                if (listener != null) {
                    listener.onItemClick(itemView,getAdapterPosition(),NovelEntity())
                }
            }
        })
    }

    fun setData() {

    }
}
