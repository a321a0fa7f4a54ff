/*
 * Hosts a BannerView inside the home list's banner row. Each call to setData discards the previous
 * banner, builds a new one from the list, and fixes the row height at 125dp. isVisible forwards to
 * whichever banner is current, and the accessors let callers read or replace it.
 */
package com.ym.orchard.page.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout

import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.BannerView
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.utils.Utils

class HomeBannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val mParentLayout = itemView.findViewById<RelativeLayout>(R.id.id_item_home_center_layout)
    /**
     * Stays null until the first non-null setData call or until setBanner is called, so isVisible
     * does nothing before then.
     */
    private var banner: BannerView? = null

    fun getBanner(): BannerView? {
        return banner
    }

    fun setBanner(banner: BannerView?) {
        this.banner = banner
    }

    fun setData(result: List<NovelEntity>?) {
        if (result != null) {
            // Clears the previous banner so that rebinding does not stack banners in the row.
            mParentLayout?.removeAllViews()
            banner = BannerView(itemView.context, "asdasd")
            val layoutParams = mParentLayout?.layoutParams
            layoutParams?.height = Utils.dip2px(125)
            banner?.setBannerData(result, 0)
            mParentLayout?.setLayoutParams(layoutParams)
            mParentLayout?.addView(banner)
        }

    }

    fun isVisible(isVisible: Boolean?) {
        banner?.isVisible((isVisible))
    }
}
