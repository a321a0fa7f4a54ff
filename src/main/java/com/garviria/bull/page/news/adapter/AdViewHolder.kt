/*
 * Binds an ad item in a news list row. setBigAd fills the title, image, red-packet, label, mark,
 * pinned and corner views, then sets up interaction in one of two ways. When sid is 118, the
 * entity's TTNativeAd (feedAd) takes over the row through registerViewForInteraction, and its
 * callbacks report to AdUpload. For any other sid, the holder installs its own touch and click
 * listeners. These listeners read the bound entity from a field at the moment they fire, so a
 * later bind changes what they act on.
 */
package com.garviria.bull.page.news.adapter

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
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
import com.renlabex.cms.utils.Utils

class AdViewHolder(itemView: View, listener: OnRecycleItemClickListener<NewsEntity?>) : RecyclerView.ViewHolder(itemView) {
    /**
     * Entity from the most recent setBigAd call. The listeners and the bitmap callback read it
     * when they fire, not when they were set up.
     */
    private var data: NewsEntity? = null

    var mAdImg: RecycleImageView? = null

    /**
     * 标题
     */
    var mAdTitle: TextView? = null

    /**
     * 红包文字
     */
    var mRedpacketText: TextView? = null

    /**
     * 红包
     */
    var mReadpacketRl: RelativeLayout? = null

    /**
     * 置顶
     */
    var mSettopView: TextView? = null

    /**
     * 广告logo
     */
    var mAdMarkLogo: ImageView? = null

    /**
     * 广告标签
     */
    var mAdMark: TextView? = null

    /**
     * 作者
     */
    var mAdAuthor: TextView? = null
    /**
     * 删除按钮
     */
    var mNewsDelIcon: ImageView? = null

    var mCornerText: TextView? = null


    init {
        mAdImg = itemView.findViewById(R.id.id_fragment_news_big_ad_img)
        mAdTitle = itemView.findViewById(R.id.id_fragment_news_big_ad_title)
        mRedpacketText = itemView.findViewById(R.id.id_fragment_news_redpacket_text)
        mReadpacketRl = itemView.findViewById(R.id.id_fragment_news_redpacket_layout)
        mSettopView = itemView.findViewById(R.id.id_layout_news_big_ad_settop)
        mAdMarkLogo = itemView.findViewById(R.id.id_item_news_big_ad_mark_image)
        mAdMark = itemView.findViewById(R.id.id_item_news_big_ad_mark)
        mAdAuthor = itemView.findViewById(R.id.id_fragment_news_big_ad_author)
        mNewsDelIcon = itemView.findViewById<ImageView>(R.id.id_layout_news_del)
        mCornerText = itemView.findViewById<TextView>(R.id.id_layout_news_corner)
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                var entity = data
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })

        // Deletion is reported with the holder's current adapter position and null data, so the
        // listener has to find the item by position.
        mNewsDelIcon?.setOnClickListener { listener.onItemClick(it, adapterPosition, null) }
    }

    @SuppressLint("SetTextI18n")
    fun setBigAd(newsList: NewsEntity) {
        data = newsList
        // Only flags 0 and 1 change the red-packet layout. Any other value keeps whatever
        // visibility this recycled holder had from its previous bind.
        if (data?.redPacketFlag == 0) {
            mReadpacketRl?.visibility = View.GONE
        } else if (data?.redPacketFlag == 1) {
            mReadpacketRl?.visibility = View.VISIBLE
            mRedpacketText?.text = data?.redPackageText
        }
        mNewsDelIcon?.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(data?.label)) {
            mAdAuthor?.visibility = View.VISIBLE
            mAdAuthor?.text = data?.label
        } else {
            mAdAuthor?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(data?.adMark)) {
            mAdMark?.visibility = View.VISIBLE
            mAdMark?.text = data?.adMark
        } else {
            mAdMark?.visibility = View.GONE
        }
        if (data?.isStick== 1) {
            mSettopView?.visibility = View.VISIBLE
        } else {
            mSettopView?.visibility = View.GONE
        }
        val corner = data?.cornerText
        mCornerText?.text = corner


        // Entities with sid 118 are drawn from their TTNativeAd: its description becomes the
        // title, and its title replaces the ad mark set above, even when adMark was empty.
        if (data?.sid == 118) {
            val ttAd = data?.feedAd
            mAdTitle?.text = ttAd?.description
            val size: Int = ttAd?.imageList?.size ?: 0
            if (size > 0) {
                mAdImg?.setLoadImageUrl(data?.feedAd?.imageList!![0].imageUrl, R.color.color_eeeeee, Utils.dip2px(2))
            }
            mAdMark?.visibility = View.VISIBLE
            mAdMark?.text = ttAd?.title
            // The whole row is passed as both the container and the clickable view. Clicks,
            // creative clicks and shows are forwarded to AdUpload with the bound entity.
            ttAd?.registerViewForInteraction(itemView as ViewGroup, itemView, object : TTNativeAd.AdInteractionListener {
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

            mAdTitle?.text = data?.title
            if (!CollectionUtils.isEmpty(data?.big_images)) {
                mAdImg?.setLoadImageUrl(data?.big_images!![0], R.color.color_eeeeee, Utils.dip2px(2))
            }
            // Returning false lets the event go on to the click listener below. Each touch is
            // handed to Utils.setTouchMacro while an entity is bound.
            itemView.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                    data?.let {
                        Utils.setTouchMacro(p0, p1, data)
                    }

                    return false
                }

            })

            // A click hides the red-packet layout, but only entity types 3 and 5 call
            // JumpUtils.adJump.
            itemView.setOnClickListener {
                data?.let {
                    mReadpacketRl?.visibility = View.GONE
                    if (data?.type == 3 || data?.type == 5)
                        JumpUtils.adJump(data!!)
                }
            }
        }
        // Both branches store the slot size on the entity as strings: the screen width in pixels
        // and 96dp converted to pixels.
        data?.ad_width = PhoneUtils.getScreenWidth(AppliContext.get()).toString()
        data?.ad_height = Utils.dip2px(96).toString()

        // The mark image is loaded as a bitmap with Glide's memory and disk caches skipped, so
        // every bind fetches it again.
        if (!TextUtils.isEmpty(data?.adMarkImage)) {
            val markEntity = data
            Glide.with(AppliContext.get()).asBitmap().load(data?.adMarkImage)
                .apply(RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // If the holder was rebound to another entity before the bitmap arrived,
                        // the result is dropped so the new row does not show a stale logo.
                        if (markEntity !== data) return
                        var newWidth = 0
                        var newHeight = 0
                        var val100 = Utils.dip2px(14)
                        newWidth = resource.width;
                        // A bitmap taller than the 14dp cap is divided by an integer ratio of
                        // heights. With a 42px cap, a 100x120 bitmap gives 120/42 = 2 and is shown
                        // at 50x42, while a 100x50 bitmap gives ratio 1 and is shown at 100x42. A
                        // bitmap no taller than the cap keeps its own size.
                        if (resource.height > val100) {
                            newWidth=newWidth / (resource.height / val100)
                            newHeight = val100
                        } else {
                            newHeight = resource.height
                        }
                        (mAdMarkLogo?.layoutParams as LinearLayout.LayoutParams).apply {
                            width = newWidth
                            height = newHeight
                        }.let {
                            mAdMarkLogo?.layoutParams = it
                            mAdMarkLogo?.visibility = View.VISIBLE
                            mAdMarkLogo?.setImageBitmap(resource)
                        }
                    }
                })

        } else {
            // Hidden when there is no mark image, so a recycled row does not keep the previous
            // logo.
            mAdMarkLogo?.visibility = View.GONE
        }

    }
}
