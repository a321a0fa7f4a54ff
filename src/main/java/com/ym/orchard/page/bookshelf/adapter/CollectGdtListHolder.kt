/*
 * Holds the views of a bookshelf row built around a native ad container: icon, name,
 * recommendation badge, ad label and logo, and description.
 */
package com.ym.orchard.page.bookshelf.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.ym.orchard.R
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelEntity

class CollectGdtListHolder(itemView: View, private val listener: OnRecycleItemClickListener<NovelEntity>?) : RecyclerView.ViewHolder(itemView) {
    /**
     * Declared non-null, so the inflated layout must contain this id or construction fails.
     */
    var listLayout: RelativeLayout = itemView.findViewById(R.id.id_item_collect_gdt_list_layout)
    /**
     * The native ad view group from the ad library, looked up as nullable like the other views.
     */
    val container: NativeAdContainer? = itemView.findViewById(R.id.id_item_collect_layout_container)
    val mCollectItemIcon: ImageView? = itemView.findViewById(R.id.id_item_collect_list_icon)
    val mName: TextView? = itemView.findViewById(R.id.id_item_collect_list_name)
    val mBookRecommend: ImageView? = itemView.findViewById(R.id.book_recommend)
    val mAdText: TextView? = itemView.findViewById(R.id.id_item_collect_list_da)
    val mAdLogo: ImageView? = itemView.findViewById(R.id.id_item_collect_list_ad_logo)
    val mDesc: TextView? = itemView.findViewById(R.id.id_item_collect_list_desc)
}
