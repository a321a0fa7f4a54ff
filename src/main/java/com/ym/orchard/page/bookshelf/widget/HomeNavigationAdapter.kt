/*
 * Fills a grid of navigation tabs, each showing a title and an icon loaded with Glide from the
 * entity's icon_url. The holder's click listener does the rest of the work. When JumpUtils reports
 * a logged-in user, the tapped entity is copied field by field into an AdEntity and handed to
 * JumpUtils.adJump with the host Activity. On that entity's first tap, its click-tracking list is
 * also sent through AdUpload.onAdClick.
 */
package com.ym.orchard.page.bookshelf.widget

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.ym.orchard.R
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.ad.upload.Utils.AdUpload
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseRecyclerAdapter
import com.renlabex.cms.net.model.AdEntity
import com.renlabex.cms.net.model.HomeNavigationTabEntity

class HomeNavigationAdapter(private val mActivity: Activity) : BaseRecyclerAdapter<HomeNavigationTabEntity>() {

    override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(AppliContext.get()).inflate(R.layout.item_home_navigation, parent, false)
        return HomeNavigationHolder(view)
    }

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entity = mList[position]
        if (holder is HomeNavigationHolder) {
            holder.title?.text = entity?.title
            // The icon!! assumes the inflated layout contains id_item_home_tab_icon; without it
            // binding throws a NullPointerException.
            Glide.with(AppliContext.get()).load(entity.icon_url).into(holder.icon!!)
        }
    }

    inner class HomeNavigationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView? = null
        var icon: ImageView? = null

        init {
            title = itemView.findViewById(R.id.id_item_home_tab_title)
            icon = itemView.findViewById(R.id.id_item_home_tab_icon)
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Taps while not logged in do nothing, so there is no jump and no tracking
                    // upload.
                    if (JumpUtils.isLogin()) {
                        //跳转
                        val entity = mList[adapterPosition] as HomeNavigationTabEntity

                        entity.let {
                            // The tab's fields are passed by position, so their order must match
                            // the AdEntity constructor's parameter order.
                            val adEntity = AdEntity(it.opentype, it.sid, it.title, it.url, it.awardCoins, it.slot_id,
                                    it.appmodel_id, it.delay, it.deep_url_re, it.timeTrigger, it.incentive_level, it.alert,
                                    it.alertRenderType, it.deepLink, it.miniProgram)

                            JumpUtils.adJump(adEntity, mActivity)

                            //统计
                            if (!entity.isClick) {
                                // isClick is stored on the entity itself, so tracking is reported
                                // once per entity object; later taps on the same entity still jump
                                // but upload nothing.
                                entity.isClick = true
                                val newsEntity = NewsEntity()
                                // toMutableList copies clk_tracking into a new list, and a null
                                // list stays null through the safe call.
                                newsEntity.clk_tracking = entity.clk_tracking?.toMutableList()

                                AdUpload.onAdClick(newsEntity)
                            }
                        }
                    }
                }
            })
        }
    }
}
