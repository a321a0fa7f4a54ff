/*
 * Draws one ad entity into a reused row and wires up impression and click reporting. setData picks
 * a branch from the entity. An sid of 118 reads feedAd and registers the whole row with that SDK.
 * An sid of 141 reads adView and binds it into the container with the image as its clickable view.
 * Otherwise, a type of 3 reads the entity's own fields. Every branch reports through AdUpload, and
 * the 118 and type-3 clicks also reach the listener. sid is tested before type, so an entity with
 * sid 118 and type 3 takes the 118 branch.
 */
package com.ym.orchard.page.welfare.adapter

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError
import com.ym.orchard.R
import com.ym.orchard.page.home.view.RecycleImageView
import com.renlabex.cms.ad.upload.Utils.AdUpload
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.utils.Utils

class NewsDetailsHolder (itemView: View, listener: OnRecycleItemClickListener<NewsEntity>): RecyclerView.ViewHolder(itemView) {
    var TAG = "NewsDetailsHolder"
    var entity : NewsEntity ?= null
    var listener: OnRecycleItemClickListener<NewsEntity>? = listener
    /**
     * Views are looked up once, when the holder is created, and reused on every bind. Most uses go
     * through ?., so a view missing from the layout is skipped.
     */
    val mContainer: NativeAdContainer? = itemView.findViewById(R.id.native_ad_container)
    val mNewsDetailsAdTitle : TextView ?= itemView.findViewById(R.id.news_detail_ad_title)
    val mNewsDetailsAdImg : RecycleImageView ?= itemView.findViewById(R.id.news_detail_ad_img)
    val mNewsDetailsAdLogo : TextView ?= itemView.findViewById(R.id.news_detail_ad_text_logo)
    val mNewsDetailsAdImageLogo : ImageView ?= itemView.findViewById(R.id.news_detail_ad_img_logo)

    fun setData(entity : NewsEntity){
        this.entity = entity
        if(entity.sid == 118){  // 穿山甲模板
            mNewsDetailsAdTitle?.text = entity.feedAd?.description
            // A missing feedAd or image list counts as 0 images, which leaves the image view as it
            // was. With 3 images, only the first is loaded.
            val imgListSize = entity.feedAd?.imageList?.size ?: 0
            if (imgListSize > 0) {
                mNewsDetailsAdImg?.setLoadImageUrl(
                    entity.feedAd?.imageList!![0].imageUrl,
                    R.color.color_eeeeee, Utils.dip2px(2)
                );
            }
            mNewsDetailsAdImageLogo?.run {
                Glide.with(AppliContext.get()).load(entity.feedAd?.adLogo).into(this)
            }
            // The row is passed as both the container and the clicked view. The SDK then reports
            // back: onAdShow sends an impression and onAdClicked sends a click.
            entity.feedAd?.registerViewForInteraction(itemView as ViewGroup, itemView, object : TTNativeAd.AdInteractionListener {
                override fun onAdCreativeClick(view: View?, ttNativeAd: TTNativeAd?) {}

                override fun onAdShow(ttNativeAd: TTNativeAd?) {
                    AdUpload.onAdImpression(entity)
                }

                override fun onAdClicked(view: View?, ttNativeAd: TTNativeAd?) {
                    AdUpload.onAdClick(entity)
                    // The listener receives a new empty NewsEntity, not the bound entity, along
                    // with the row's current adapter position.
                    listener?.onItemClick(itemView, adapterPosition, NewsEntity())
                }
            })
        }else if(entity.sid == 141){ // 优量汇模版
            // Clears any click listener that an earlier type-3 bind left on this recycled row.
            itemView.setOnClickListener(null)
            mNewsDetailsAdTitle?.text = entity.adView?.desc
            var imgUrl = entity.adView?.imgUrl
            // If imgUrl is null or empty, the first imgList entry is used, if there is one.
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = entity.adView?.imgList?.firstOrNull()
            }
            // This is called even when both the URL and the list are empty.
            mNewsDetailsAdImg?.setLoadImageUrl(
                imgUrl,
                R.color.color_eeeeee, Utils.dip2px(2)
            )
            val clickableViews: MutableList<View> = java.util.ArrayList()
            // The !! throws if the layout has no image view.
            clickableViews.add(mNewsDetailsAdImg!!)
            entity.adView?.bindAdToView(itemView.context,
                mContainer, null, clickableViews)
            Log.d(TAG, "----------广告曝光")
            // In this branch, impressions and clicks are reported only from these callbacks, not
            // at bind time.
            entity.adView?.setNativeAdEventListener(object : NativeADEventListener {
                override fun onADExposed() {
                    Log.d(TAG, "广告曝光")
                    AdUpload.onAdImpression(entity)
                } //当广告的创意被点击时回调
                override fun onADClicked() {
                    Log.d(TAG, "广告被点击")
                    AdUpload.onAdClick(entity)
                } //广告的状态改变时回调
                override fun onADStatusChanged() {
                    Log.d(TAG, "广告状态变化")
                }
                override fun onADError(error: AdError) {
                    Log.d(TAG, "错误回调 error code :" + error.errorCode + "  error msg: " + error.errorMsg)
                }
            })
        }else if(entity.type == 3){  // 官方模板
            mNewsDetailsAdTitle?.text = entity.description
            Glide.with(AppliContext.get()).load(entity.icon_url)
                .into(mNewsDetailsAdImageLogo!!)
            if(!entity.images.isNullOrEmpty()){
                mNewsDetailsAdImg?.setLoadImageUrl(entity.images?.get(0),
                    R.color.color_eeeeee, Utils.dip2px(2))
            }
            // The impression is sent on every bind, so a row that scrolls back into view reports
            // again.
            AdUpload.onAdImpression(entity)
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    if(entity != null){
                        AdUpload.onAdClick(entity)
                        listener?.onItemClick(itemView, adapterPosition, NewsEntity())
                    }
                }

            })
        }

    }
}
