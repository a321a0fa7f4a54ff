/*
 * Fills the banner row's container with a newly built BannerView that shows the given novels.
 */
package com.ym.orchard.page.bookshelf.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout

import com.ym.orchard.page.bookshelf.widget.BannerView
import com.ym.orchard.R
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.utils.Utils

class CategoryBannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val mParentLayout: RelativeLayout? = itemView?.findViewById(R.id.id_item_home_center_layout)
    /**
     * Earlier views are removed first so rebinding does not stack banners.
     */
    fun setData(result: List<NovelEntity>?) {
        // A null list leaves whatever banner was shown before.
        if (result != null) {
            mParentLayout?.removeAllViews()
            // A new BannerView is created on every call, so each rebind rebuilds the banner from
            // the start.
            val bannerView = BannerView(itemView.context, "asdasd")
            bannerView.let { _bannerView ->
                val layoutParams = mParentLayout?.layoutParams
                // The container's height is set to 125 dp before the banner is added, whatever
                // height the layout declared.
                layoutParams?.height = Utils.dip2px(125)
                mParentLayout?.layoutParams = layoutParams
                // Passes the novels to the banner along with a fixed 0 as the second argument.
                _bannerView.setBannerData(result, 0)
                mParentLayout?.addView(_bannerView)
            }
        }

    }
}
