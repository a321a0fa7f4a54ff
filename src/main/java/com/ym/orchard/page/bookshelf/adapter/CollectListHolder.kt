/*
 * Holds the views of a bookshelf row. It uses the same icon, name, badge, ad label, logo and
 * description ids as CollectGdtListHolder, has no ad container, and adds a history button.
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

class CollectListHolder(itemView: View, private val listener: OnRecycleItemClickListener<NovelEntity>?) : RecyclerView.ViewHolder(itemView) {
    /**
     * Same id as the ad row's layout but nullable here, so a layout without it still builds the
     * holder.
     */
    var listLayout: RelativeLayout? = itemView.findViewById(R.id.id_item_collect_gdt_list_layout)
    val mCollectItemIcon: ImageView? = itemView.findViewById(R.id.id_item_collect_list_icon)
    val mName: TextView? = itemView.findViewById(R.id.id_item_collect_list_name)
    val mBookRecommend: ImageView? = itemView.findViewById(R.id.book_recommend)
    val mAdText: TextView? = itemView.findViewById(R.id.id_item_collect_list_da)
    val mAdLogo: ImageView? = itemView.findViewById(R.id.id_item_collect_list_ad_logo)
    val mDesc: TextView? = itemView.findViewById(R.id.id_item_collect_list_desc)
    /**
     * Looked up by id_fragment_collect_history_btn, which the ad row holder does not read.
     */
    val mNext: TextView? = itemView.findViewById(R.id.id_fragment_collect_history_btn)
}
