/*
 * Holds one red-packet row. setData fills the coin, progress and remaining-award text views from a
 * NewsEntity. A tap anywhere on the row reports the coins view and the holder's adapter position
 * to the listener, with null as the data.
 */
package com.ym.orchard.page.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.ym.orchard.R
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.OnRecycleItemClickListener

class RedPacketHolder(itemView: View, mListener: OnRecycleItemClickListener<NewsEntity?>) : RecyclerView.ViewHolder(itemView) {

    private val coins: TextView  = itemView.findViewById(R.id.id_item_redpacket_coins)
    private val progress: TextView  = itemView.findViewById(R.id.id_item_redpacket_progress)
    private val total: TextView  = itemView.findViewById(R.id.id_item_redpacket_total)


    init {
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mListener != null) {
                    mListener.onItemClick(coins, getAdapterPosition(), null)
                }
            }
        })
    }

    fun setData(data: NewsEntity) {
        // Coins 50 shows "50 金币奖励"; awardLimit is placed inside the sentence about remaining
        // rewards to claim.
        coins.text = data.coins.toString() + " 金币奖励"
        progress.text = data.progress
        total.text = "您还有" + data.awardLimit + "个奖励待领取"
    }

}
