/*
 * Binds a NewsEntity into one video-style list row, either as a feed ad whose own ad view fills
 * the video frame or as a news item with a cover image. Views are looked up once at construction.
 * setVideoView stores the bound entity in `data`. The attach listener uses that field to report an
 * impression, and the asynchronous logo load uses it to drop results that arrive after a rebind.
 * Row and delete clicks go to the listener with the adapter position and a null entity, so the
 * receiver tells them apart by the view passed in.
 */
package com.ym.orchard.page.home.adapter

import android.graphics.Bitmap
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.ym.orchard.R
import com.ym.orchard.page.home.view.RecycleImageView
import com.renlabex.cms.ad.upload.Utils.AdUpload
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.utils.Utils

class VideoHolder(itemView: View, private val listener: OnRecycleItemClickListener<NewsEntity?>) : RecyclerView.ViewHolder(itemView) {
    private val mTitle: TextView? = itemView.findViewById(R.id.id_item_video_title)
    private val mAuthor: TextView? = itemView.findViewById(R.id.id_item_video_author)
    /**
     * Every view field is nullable because findViewById returns null when the inflated layout
     * lacks the id, and every use goes through a safe call.
     */
    private val mImg: RecycleImageView?
    private val mDel: ImageView?
    private var data: NewsEntity? = null
    private val mVideoLayout: FrameLayout?
    private val mCornerText: TextView? = itemView.findViewById(R.id.id_layout_news_corner)
    private val mSetTop: TextView?
    private val mRedpacketIcon: ImageView?
    private val mRedpacketText: TextView?
    private val mAdMark: TextView?
    private val mAdMarkLogo: ImageView?

    init {
        mImg = itemView.findViewById(R.id.id_item_video_img)
        mDel = itemView.findViewById(R.id.id_layout_news_del)
        mVideoLayout = itemView.findViewById(R.id.id_item_video_layout)
        mSetTop = itemView.findViewById(R.id.id_item_video_settop)
        mRedpacketIcon = itemView.findViewById(R.id.id_item_video_redpacket_icon)
        mRedpacketText = itemView.findViewById(R.id.id_item_video_redpacket_text)
        mAdMark = itemView.findViewById(R.id.id_item_video_ad_mark)
        mAdMarkLogo = itemView.findViewById(R.id.id_item_video_ad_mark_image)
        // The delete click passes the delete icon itself as the view.
        mDel?.setOnClickListener {
            listener.onItemClick(
                it,
                adapterPosition,
                null
            )
        }
        // A row click passes mImg rather than the row, and mImg is the view that gets the entity's
        // rowKey as its transitionName.
        itemView.setOnClickListener {
            listener.onItemClick(
                mImg,
                adapterPosition,
                null
            )
        }

        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(view: View) {

            }

            // This runs on every attach, including re-attach after scrolling back, so the same
            // entity can be reported more than once.
            override fun onViewAttachedToWindow(view: View) {
                data?.let {
                    AdUpload.onAdImpression(it)
                }
            }
        })
    }

    /**
     * Later steps override earlier ones. The ad title replaces adMark for feed ads, and the label
     * step at the end replaces or hides whatever author text either branch set.
     */
    fun setVideoView(data: NewsEntity) {
        this.data = data
        if (!TextUtils.isEmpty(data.adMark)) {
            mAdMark?.visibility = View.VISIBLE
            mAdMark?.text = data.adMark
        } else {
            mAdMark?.visibility = View.GONE
        }
        // feed ad item with its own video view
        if (data.type == 3 && data.sid == 118) {
            mVideoLayout?.visibility = View.VISIBLE
            val feedAd = data.feedAd
            mTitle?.text = data.feedAd?.description
            mAuthor?.text = feedAd?.source
            var adView = feedAd?.adView

            // Android throws when a view that already has a parent is added. A recycled ad view
            // still attached to a frame, this one included, is left where it is and the frame is
            // not cleared.
            if (adView != null && adView?.parent == null) {
                mVideoLayout?.removeAllViews()
                mVideoLayout?.addView(adView)
            }

            // This shows the ad mark even when adMark is empty, and replaces its text with the
            // ad's title.
            mAdMark?.visibility=View.VISIBLE
            mAdMark?.text=feedAd?.title


            feedAd?.setVideoAdListener(object :TTFeedAd.VideoAdListener{
                override fun onVideoError(errorCode: Int, extraCode: Int) {

                }

                override fun onVideoAdComplete(ad: TTFeedAd?) {

                }

                override fun onVideoAdStartPlay(ad: TTFeedAd?) {

                }

                override fun onVideoAdPaused(ad: TTFeedAd?) {

                }

                override fun onVideoAdContinuePlay(ad: TTFeedAd?) {
                }

                override fun onProgressUpdate(current: Long, duration: Long) {
                }


                override fun onVideoLoad(ad: TTFeedAd?) {

                }
            })

           // The row must be a ViewGroup, or the cast throws. Clicks and shows on the video frame
           // are reported with the `data` parameter captured here, not the field.
           feedAd?.registerViewForInteraction(itemView as ViewGroup,mVideoLayout as View,object :TTNativeAd.AdInteractionListener{
               override fun onAdClicked(view: View?, ad: TTNativeAd?) {
                   AdUpload.onAdClick(data)
               }

               override fun onAdShow(ad: TTNativeAd?) {
                   AdUpload.onAdImpression(data)
               }

               override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {
                   AdUpload.onAdClick(data)
               }
           })

        } else {
            mVideoLayout?.visibility = View.GONE
            mTitle?.text = data.title
            // An empty or null big_images list falls back to a color resource id. img is typed Any
            // because setLoadImageUrl gets either a URL entry or that id.
            val img: Any = if (data.big_images != null && (data.big_images?.size ?: 0) > 0) {
                data.big_images!![0]
            } else {
                R.color.color_eeeeee
            }
            // The placeholder color is passed as well as 2dp converted to pixels.
            mImg?.setLoadImageUrl(img, R.color.color_eeeeee, Utils.dip2px(2))
            mAuthor?.text = data.source
            // transitionName exists only from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                mImg?.transitionName = data.rowKey
            }
        }

        // A redPacketFlag other than 0 or 1 leaves both red-packet views as a previous bind left
        // them.
        if (data.redPacketFlag == 0) {
            mRedpacketText?.visibility = View.GONE
            mRedpacketIcon?.visibility = View.GONE
        } else if (data.redPacketFlag == 1) {
            mRedpacketText?.text = data.redPackageText
            mRedpacketText?.visibility = View.VISIBLE
            mRedpacketIcon?.visibility = View.VISIBLE
        }

        if (data.isStick == 1) {
            mSetTop?.visibility = View.VISIBLE
        } else {
            mSetTop?.visibility = View.GONE
        }
        // An empty label hides the author line entirely, even when source was set above.
        if (!TextUtils.isEmpty(data.label)) {
            mAuthor?.visibility = View.VISIBLE
            mAuthor?.text = data.label
        } else {
            mAuthor?.visibility = View.GONE
        }
        // Memory and disk caching are both skipped, so every bind fetches the logo again.
        if (!TextUtils.isEmpty(data.adMarkImage)) {
            val options = RequestOptions()
            options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
            Glide.with(AppliContext.get())
                .asBitmap()
                .load(data.adMarkImage)
                .apply(options)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        if (this@VideoHolder.data !== data) return
                        // scale the logo down to at most 14dp high
                        var imageWidth = Utils.dip2px(14)
                        var imageImg = resource.width
                        if (resource.height > imageWidth) {
                            imageImg /= (resource.height / imageWidth)
                        } else {
                            imageWidth = resource.height
                        }
                        // The non-null cast throws unless the logo sits in a LinearLayout.
                        val params = mAdMarkLogo?.layoutParams as LinearLayout.LayoutParams
                        params.width = imageImg
                        params.height = imageWidth
                        mAdMarkLogo?.layoutParams = params
                        mAdMarkLogo?.visibility = View.VISIBLE
                        mAdMarkLogo?.setImageBitmap(resource)
                    }
                })
        } else {
            mAdMarkLogo?.visibility = View.GONE
        }

        // The corner text is set on every bind, so a null cornerText clears the old text.
        mCornerText?.text = data.cornerText
    }

}
