/*
 * A RecyclerView holder that fills a one-image news row from a NewsEntity, covering plain news, ad
 * items and native SDK ads (sid 118). The constructor looks up the views once, reports an
 * impression each time the row attaches to the window, and routes delete-icon taps to the
 * listener. bindData stores the entity in `data`, sets visibility, text and title colour, then
 * wires either the SDK interaction callbacks or its own click and touch listeners. The attach
 * listener and the ad-mark image callback both read `data`, so they always act on the most
 * recently bound entity.
 */
package com.garviria.bull.page.news.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.ym.orchard.R
import com.ym.orchard.page.home.view.RecycleImageView
import com.ym.orchard.utils.CollectionUtils
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.ad.upload.Utils.AdUpload
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.utils.PhoneUtils
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils

/**
 *  typeOne的holder
 */
class NewsOneHolder(itemView: View, var listener: OnRecycleItemClickListener<NewsEntity?>) : RecyclerView.ViewHolder(itemView) {
    var mTitleTv: TextView? = null
    var mRedPacketText: TextView? = null
    var mImageIv: RecycleImageView? = null
    var mAuthorTv: TextView? = null
    var mReadpacketRl: RelativeLayout? = null
    var mSettopView: TextView? = null
    var mAdMarkLogo: ImageView? = null
    var mNewsDelIcon: ImageView? = null
    var mAdMark: TextView? = null
    var mCornerText: TextView? = null
    var mDuration: TextView? = null

    /**
     * Null until the first bindData call, so no impression is reported for a row that attaches
     * before it is bound. The Glide callback compares against it to drop results meant for an
     * earlier bind.
     */
    private var data: NewsEntity? = null

    init {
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
        mDuration = itemView.findViewById(R.id.id_news_duration)
        // Fires on every attach, so a row that scrolls off and back on reports another impression
        // for the same entity.
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (null != data) {
                    AdUpload.onAdImpression(data!!)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
            }

        })

        mNewsDelIcon?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The item argument is null, so the listener has to identify the row from
                // adapterPosition, which can be RecyclerView.NO_POSITION (-1) while a layout is
                // pending.
                listener.onItemClick(v, adapterPosition, null)
            }
        })

    }


    /**
     * Holders are reused, so most views are set both visible and gone here. A redPacketFlag other
     * than 0 or 1 leaves the red packet row as the previous bind left it.
     */
    fun bindData(data: NewsEntity) {
        this.data = data
        if (data.redPacketFlag == 0) {
            mReadpacketRl?.visibility = View.GONE
        } else if (data.redPacketFlag == 1) {
            mRedPacketText?.text = data.redPackageText; mReadpacketRl?.visibility = View.VISIBLE
        }


        // Types 0, 1 and 2 show `source` in the ad mark and grey the title once the pk is recorded
        // as read. Other types show `label` and `adMark`, and their title always uses the dark
        // colour.
        if (data.type == 0 || data.type == 1 || data.type == 2) {
            mAuthorTv?.visibility = View.GONE
            if (TextUtils.isEmpty(data.source)) {
                mAdMark?.visibility = View.GONE
            } else {
                mAdMark?.visibility = View.VISIBLE
                mAdMark?.text = data.source
            }
            mNewsDelIcon?.visibility = View.VISIBLE
            if (!SettingPreference.isReaded(data.pk)) {
                mTitleTv?.setTextColor(AppliContext.get().resources.getColor(com.renlabex.cms.R.color.color_333333))
            } else {
                mTitleTv?.setTextColor(Color.GRAY)
            }
        } else {
            if (TextUtils.isEmpty(data.label)) {
                mAuthorTv?.visibility = View.GONE
            } else {
                mAuthorTv?.visibility = View.VISIBLE
                mAuthorTv?.text = data.label
            }

            if (TextUtils.isEmpty(data.adMark)) {
                mAdMark?.visibility = View.GONE
            } else {
                mAdMark?.visibility = View.VISIBLE
                mAdMark?.text = data.adMark
            }

            mNewsDelIcon?.visibility = View.VISIBLE
            mTitleTv?.setTextColor(AppliContext.get().resources.getColor(com.renlabex.cms.R.color.color_333333))
        }

        if (data.isStick == 1) {
            mSettopView?.visibility = View.VISIBLE
        } else {
            mSettopView?.visibility = View.GONE
        }

        mCornerText?.text = data.cornerText
        if (TextUtils.isEmpty(data.duration)) {
            mDuration?.visibility = View.GONE
        } else {
            mDuration?.text = data.duration
            mDuration?.visibility = View.VISIBLE
        }


        // This branch runs after the type branch, so it overrides the title and makes the ad mark
        // visible with the SDK ad's title even if the earlier step hid it. The image loads only
        // when the ad's image list is non-empty.
        if (data.sid == 118) { //头条
            val feedAd = data.feedAd
            mTitleTv?.text = feedAd?.description
            mAdMark?.visibility = View.VISIBLE
            mAdMark?.text = feedAd?.title

            val count = feedAd?.imageList?.size ?: 0
            if (count > 0) {
                mImageIv?.setLoadImageUrl(data.feedAd?.imageList!![0].imageUrl, R.color.color_eeeeee, Utils.dip2px(2))
            }

            // itemView is passed both as the container and as the clickable view. The SDK then
            // reports clicks and shows through this listener instead of the holder's own click
            // handler.
            feedAd?.registerViewForInteraction(itemView as ViewGroup, itemView,
                    object : TTNativeAd.AdInteractionListener {
                        override fun onAdClicked(view: View?, ad: TTNativeAd?) {
                            AdUpload.onAdClick(data)
                        }

                        override fun onAdShow(ad: TTNativeAd?) {
                            Log.d("AdUpload", "onAdShow")

                            AdUpload.onAdImpression(data)

                        }


                        override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {
                            AdUpload.onAdClick(data)

                        }
                    })

        } else {
            mTitleTv?.text = data.title
            // When `images` is empty the image view keeps whatever image it had before.
            if (!CollectionUtils.isEmpty(data.images)) {
                mImageIv?.setLoadImageUrl(data.images!![0], R.color.color_eeeeee, Utils.dip2px(2))
            }
            // Every click is reported first. Types 3 and 5 then jump through JumpUtils.adJump.
            // Other types record the pk as read, set redPacketFlag to 0 on the entity so a later
            // bind hides the red packet, and forward the click to the listener.
            itemView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (data != null) {
                        mReadpacketRl?.visibility = View.GONE
                        // 广告点击上拔
                        AdUpload.onAdClick(data)
                        if (data?.type == 3 || data?.type == 5) {
                            JumpUtils.adJump(data)
                        } else {
                            if (!TextUtils.isEmpty(data?.pk)) {
                                if (!SettingPreference.isReaded(data?.pk)) {
                                    mTitleTv?.setTextColor(Color.GRAY)
                                    SettingPreference.saveReadNews(data?.pk)
                                }
                            }
                            data?.redPacketFlag
                            data?.redPacketFlag = 0
                            mTitleTv?.setTextColor(Color.GRAY)
                            listener.onItemClick(v, adapterPosition, null)
                            mReadpacketRl?.visibility = View.GONE
                        }
                    }
                }
            })

            // Returning false leaves the event unconsumed, so the click listener still fires after
            // Utils.setTouchMacro sees the touch.
            itemView?.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    if (data != null) {
                        Utils.setTouchMacro(v, event, data)
                    }
                    return false
                }
            })
        }


        // Both sizes are stored on the entity as pixel strings. For example, a 1080-pixel-wide
        // screen gives ad_width "1080".
        data.ad_width = PhoneUtils.getScreenWidth(AppliContext.get()).toString()
        data.ad_height = Utils.dip2px(96).toString()

        if (!TextUtils.isEmpty(data.adMarkImage)) {
            // Both the memory cache and the disk cache are skipped, so the logo is fetched again
            // on every bind.
            Glide.with(AppliContext.get())
                    .asBitmap()
                    .load(data.adMarkImage)
                    .apply(RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // The load finishes asynchronously. If the holder has been rebound to
                            // another entity by then, the bitmap is discarded so the wrong logo is
                            // not shown.
                            if (this@NewsOneHolder.data !== data) return
                            var height = Utils.dip2px(14)
                            var width = resource.width
                            if (resource.height > height) {
                                // The height is capped at 14dp using integer division. For
                                // example, at density 3 the cap is 42, so a 200×100 bitmap gives
                                // scale 100/42 = 2 and a size of 100×42. A bitmap already 42 or
                                // shorter keeps its own width and height.
                                var scale = resource.height / height

                                width = width / scale
                            } else {
                                height = resource.height
                            }
                            val logoParams = mAdMarkLogo?.layoutParams as LinearLayout.LayoutParams?
                            logoParams?.width = width
                            logoParams?.height = height
                            mAdMarkLogo?.layoutParams = logoParams
                            mAdMarkLogo?.visibility = View.VISIBLE
                            mAdMarkLogo?.setImageBitmap(resource)
                        }
                    })

        } else {
            // When adMarkImage is set, the logo becomes visible only in the load callback, so it
            // keeps its previous state until the load finishes.
            mAdMarkLogo?.visibility = View.GONE
        }
    }
}
