/*
 * Binds one feed entry that carries a native ad into a reused RecyclerView row. The constructor
 * looks up the child views once, and setGdt must be called on every bind to fill text, visibility
 * and images from the NewsEntity and its adView. setGdt registers the row with the ad through
 * bindAdToView and forwards exposure and click callbacks to AdUpload with the bound entry. The
 * data field remembers the most recently bound entry, so the asynchronous badge-image load can
 * drop results that arrive after the row has been rebound.
 */
package com.garviria.bull.page.news.adapter

import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError
import com.ym.orchard.R
import com.ym.orchard.page.home.view.RecycleImageView
import com.renlabex.cms.ad.upload.Utils.AdUpload
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.utils.PhoneUtils
import com.renlabex.cms.utils.Utils

class SdkViewHolder : RecyclerView.ViewHolder {

    var container: NativeAdContainer? = null//广告父view

    var mTitleTv: TextView? = null

    var mRedPacketText: TextView? = null

    var mImageIv: RecycleImageView? = null

    var mAuthorTv: TextView? = null

    var mReadpacketRl: RelativeLayout? = null

    var mSettopView: TextView? = null//置顶

    var mAdMarkLogo: ImageView? = null//广告标识

    var mNewsDelIcon: ImageView? = null//删除按钮
    var mAdMark: TextView? = null//广告标识
    var mCornerText: TextView? = null//角标文字
    /**
     * Set at the start of every setGdt call, then compared by reference in the badge-image
     * callback.
     */
    private var data: NewsEntity? = null


    constructor(itemView: View) : super(itemView){
        container = itemView.findViewById(R.id.item_container)
        mTitleTv = itemView.findViewById(R.id.title_tv)
        mRedPacketText = itemView.findViewById(R.id.redpacket_tv)
        mImageIv = itemView.findViewById(R.id.image_iv)
        mAuthorTv = itemView.findViewById(R.id.author_tv)
        mReadpacketRl = itemView.findViewById(R.id.redpacket_rl)
        mSettopView = itemView.findViewById(R.id.id_layout_news_one_settop)
        mAdMarkLogo = itemView.findViewById(R.id.id_item_news_one_ad_mark_image)
        mNewsDelIcon = itemView.findViewById(R.id.id_layout_news_del)
        mAdMark = itemView.findViewById(R.id.id_item_news_one_ad_mark)
        mCornerText = itemView.findViewById(R.id.id_layout_news_corner)
    }

    /**
     * The red-packet block handles only flags 0 and 1. Any other value leaves that area as an
     * earlier bind of this recycled row left it.
     */
    fun setGdt(data: NewsEntity) {
        this.data = data
        val adView = data.adView

        //红包
        if (data.redPacketFlag == 0) {
            mReadpacketRl?.visibility = View.GONE
        } else if (data.redPacketFlag == 1) {
            //显示红包
            mRedPacketText?.text = data.redPackageText
            mReadpacketRl?.visibility = View.VISIBLE
        }

        //广告标识
        if (!TextUtils.isEmpty(data.adMark)) {
            mAdMark?.visibility = View.VISIBLE
            mAdMark?.text = data.adMark
        } else {
            mAdMark?.visibility = View.GONE
        }

        // Ad rows always show the delete icon, whatever the entry holds.
        mNewsDelIcon?.visibility = View.VISIBLE

        if (!TextUtils.isEmpty(data.label)) {
            mAuthorTv?.visibility = View.VISIBLE
            mAuthorTv?.text = data.label
        } else {
            mAuthorTv?.visibility = View.GONE
        }
        // 置顶
        mTitleTv?.setTextColor(AppliContext.get().getResources().getColor(com.renlabex.cms.R.color.color_333333))
        // Only the value 1 shows the pinned label, and every other value hides it.
        if (data.isStick == 1) {
            mSettopView?.visibility = View.VISIBLE
        } else {
            mSettopView?.visibility = View.GONE
        }

        mCornerText?.text = data.cornerText

        mTitleTv?.text = adView?.title

        // An entry with imgUrl empty and imgList of ["a", "b"] loads "a". If both are missing or
        // empty, null is passed on.
        val imgUrl: String? = if (!TextUtils.isEmpty(adView?.imgUrl)) {
            adView!!.imgUrl
        } else {
            // Falls back to the first imgList entry, if there is one.
            adView?.imgList?.firstOrNull()
        }
        mImageIv?.setLoadImageUrl(imgUrl, R.color.color_eeeeee, Utils.dip2px(2))

        // Only item_layout is handed to the ad as clickable, not the whole container.
        val clickableViews = ArrayList<View>()
        val itemLayout = itemView.findViewById<View>(R.id.item_layout)//可点击的view
        clickableViews.add(itemLayout)

        // The third argument, null, is passed in place of layout params for the container.
        adView?.bindAdToView(itemView.context, container, null, clickableViews)

        // Each callback captures this bind's entry, so reports name the entry the listener was set
        // up with.
        adView?.setNativeAdEventListener(object : NativeADEventListener {
            override fun onADExposed() {
                //广告展示的回调
                AdUpload.onAdImpression(data)
            }

            override fun onADClicked() {
                //广告点击的回调
                AdUpload.onAdClick(data)
            }

            override fun onADError(error: AdError) {

            }

            override fun onADStatusChanged() {

            }
        })

        // The row size is stored on the entry as pixel strings: the full screen width and 96dp
        // converted to pixels.
        data.ad_width = PhoneUtils.getScreenWidth(AppliContext.get()).toString()
        data.ad_height = Utils.dip2px(96).toString()

        if (!TextUtils.isEmpty(data.adMarkImage)) {
            // Memory and disk caching are both turned off, so the badge image is downloaded again
            // on every bind.
            Glide.with(AppliContext.get())
                    .asBitmap()
                    .load(data.adMarkImage)
                    .apply(RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // If the row was rebound to another entry before the download
                            // finished, the bitmap is discarded so the new entry's badge is not
                            // overwritten.
                            if (this@SdkViewHolder.data !== data) return
                            // 标识图最高14dp，超出时按比例缩小宽度
                            val maxHeight = Utils.dip2px(14)
                            var newHeight = maxHeight
                            var newWidth = resource.getWidth()

                            // The divisor is at least 1 here because height exceeds maxHeight.
                            // With 14dp equal to 42px, a 200x100 bitmap gives 100/42 = 2 by
                            // integer division, so the result is 100x42. A 60x50 bitmap gives a
                            // ratio of 1, so it keeps width 60 at height 42.
                            if (resource.getHeight() > maxHeight) {
                                newWidth = newWidth / (resource.getHeight() / maxHeight)
                            } else {
                                newHeight = resource.getHeight()
                            }

                            var params: LinearLayout.LayoutParams? = null
                            // The cast treats the logo's parent as a LinearLayout.
                            params = mAdMarkLogo?.getLayoutParams() as LinearLayout.LayoutParams?

                            params?.width = newWidth
                            params?.height = newHeight
                            mAdMarkLogo?.setLayoutParams(params)
                            mAdMarkLogo?.setVisibility(View.VISIBLE)
                            mAdMarkLogo?.setImageBitmap(resource)
                        }
                    })
        } else {
            // With no badge URL the logo is hidden, so a badge from an earlier bind is not left
            // showing.
            mAdMarkLogo?.visibility = View.GONE
        }
    }



}
