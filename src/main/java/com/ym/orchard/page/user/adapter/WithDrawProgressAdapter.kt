/*
 * Draws a segmented progress bar from the first WithdrawCardEntity in mList alone. The number of
 * segments is that entity's totalProgress. Each segment gets one of two backgrounds, depending on
 * whether its position is below currentProgress.
 */
package com.ym.orchard.page.user.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ym.orchard.R
import com.renlabex.cms.common.BaseRecyclerAdapter
import com.renlabex.cms.net.model.WithdrawCardEntity

class WithDrawProgressAdapter : BaseRecyclerAdapter<WithdrawCardEntity>() {

    /**
     * Never used to make holders, because the onCreateViewHolder override below replaces the path
     * that would call it.
     */
    override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
        return null
    }

    override fun getItemCount(): Int {
        // A null or empty list gives 0 segments, and so does a null totalProgress. A totalProgress
        // of 5 gives five segments whatever the list's length.
        return if((mList?.size ?: 0)>0) mList[0].totalProgress?:0 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WithDrawProgressHolder {
        // With a null root, the layout_* attributes on the item's root element are not applied.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_withdraw_progress, null, false)
        return WithDrawProgressHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? WithDrawProgressHolder)?.also {
            // Every segment reads mList[0]. With totalProgress 5 and currentProgress 2, positions
            // 0–1 get shape_f7403b_r5 and positions 2–4 get shape_999999_r5.
            val item = mList[0]
            // Steps before the current progress are highlighted
            if(position < (item.currentProgress?:0)){
                it.mView?.setBackgroundResource(R.drawable.shape_f7403b_r5)
            }else{
                it.mView?.setBackgroundResource(R.drawable.shape_999999_r5)
            }
        }
    }

    inner class WithDrawProgressHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mView: View? = itemView.findViewById<View>(R.id.id_item_withdraw_progress)

    }
}
