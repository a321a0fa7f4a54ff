/*
 * Binds one three-image entry of a news feed to a RecyclerView row, as either a TTNativeAd feed ad
 * (sid 118) or an ordinary news or ad entry. The constructor finds the views once and adds the
 * attach and delete-icon callbacks, which read the entity stored by bindData. For that reason
 * bindData must run before the row is attached or tapped. Ordinary entries get touch and click
 * handlers that report the click, mark the item read and notify the listener, while feed ads
 * register the row with the ad SDK instead. An optional ad-mark logo is loaded asynchronously and
 * scaled down to a 14 dp height.
 */
package com.garviria.bull.page.news.adapter

import android.graphics.Bitmap
import android.graphics.Color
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
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils

class NewsThreeHolder: RecyclerView.ViewHolder {
    constructor(itemView: View, listener: OnRecycleItemClickListener<NewsEntity?>) : super(itemView) {
        mTitleTv = itemView.findViewById(R.id.title_tv)
        mOneIv = itemView.findViewById(R.id.one_iv)
        mRedPacketText = itemView.findViewById(R.id.redpacket_tv)
        mTwoIv = itemView.findViewById(R.id.two_iv)
        mThreeIv = itemView.findViewById(R.id.three_iv)
        mAuthorTv = itemView.findViewById(R.id.author_tv)
        mReadpacketTv = itemView.findViewById(R.id.redpacket_rl)
        mAdMarkLogo = itemView.findViewById(R.id.id_item_news_three_ad_mark_image)
        mSettopView = itemView.findViewById(R.id.id_layout_news_three_settop)
        mAdMark = itemView.findViewById(R.id.id_item_news_three_ad_mark)
        mNewsDelIcon = itemView.findViewById(R.id.id_layout_news_del)
        this.listener = listener
        mCornerText = itemView.findViewById(R.id.id_layout_news_corner)
        // Every time the row is attached, an impression is reported for the entity bound last, so
        // scrolling a row out and back reports again. Before the first bindData the field is null
        // and nothing is sent.
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override
            fun onViewAttachedToWindow(v: View) {
                if (data != null) {
                    AdUpload.onAdImpression(data!!)
                }
            }

            override
            fun onViewDetachedFromWindow(v: View) {

            }
        })
        // The delete icon passes null instead of the entity, so only the position read at tap time
        // identifies the item. That position can be RecyclerView.NO_POSITION while the row is
        // being removed.
        mNewsDelIcon?.setOnClickListener {
           listener.onItemClick(it, adapterPosition, null)
        }

    }

    /**
     * Holds the entity from the latest bindData. The attach listener reads it, and the Glide
     * callback compares against it to drop results meant for an earlier binding.
     */
    private var data: NewsEntity? = null
    var mTitleTv: TextView? = null
    var mOneIv: RecycleImageView? = null
    var mRedPacketText: TextView? = null
    var mTwoIv: RecycleImageView? = null
    var mThreeIv: RecycleImageView? = null
    var mAuthorTv: TextView? = null
    var mReadpacketTv: RelativeLayout? = null
    var listener: OnRecycleItemClickListener<NewsEntity?>
    var mAdMarkLogo: ImageView? = null
    var mSettopView: TextView? = null
    var mAdMark: TextView? = null
    var mNewsDelIcon:ImageView? = null
    var mCornerText:TextView? = null

    fun bindData(data: NewsEntity) {
        this.data = data
        // Flag values other than 0 or 1 leave the badge visibility as the previous binding of this
        // recycled row left it.
        if (data.redPacketFlag == 0) {
            mReadpacketTv?.visibility = View.GONE
        } else if (data.redPacketFlag == 1) {
            mRedPacketText?.text = data.redPackageText
            mReadpacketTv?.visibility = View.VISIBLE
        }
        // Types 0 and 1 put source in the ad-mark slot and grey the title once pk is marked read.
        // Every other type shows label as the author, shows adMark, and always uses the unread
        // color.
        if (data.type == 0 || data.type == 1) {
            //类型为0或1的新闻走这里
            mAuthorTv?.visibility = View.GONE
            if (!TextUtils.isEmpty(data.source)){
                mAdMark?.visibility = View.VISIBLE
                mAdMark?.text = data.source
            }else{
                mAdMark?.visibility = View.GONE
            }
            mNewsDelIcon?.visibility = View.VISIBLE
            // Read state is keyed by pk, the same key the click handler saves.
            if (!SettingPreference.isReaded(data.pk)) {
                mTitleTv?.setTextColor(AppliContext.get().resources.getColor(com.renlabex.cms.R.color.color_333333))
            } else {
                mTitleTv?.setTextColor(Color.GRAY)
            }
        } else {
            //其他新闻走这里
            mNewsDelIcon?.visibility = View.VISIBLE
            if (TextUtils.isEmpty(data.label)) {
                mAuthorTv?.visibility = View.GONE
            } else {
                mAuthorTv?.visibility = View.VISIBLE
                mAuthorTv?.text = data.label
            }
            if(!TextUtils.isEmpty(data.adMark)){
                mAdMark?.visibility = View.VISIBLE
                mAdMark?.text = data.adMark
            }else{
                mAdMark?.visibility = View.GONE
            }
            mTitleTv?.setTextColor(AppliContext.get().resources.getColor(com.renlabex.cms.R.color.color_333333))

        }
        if (data.isStick == 1) {
            mSettopView?.visibility = View.VISIBLE
        } else {
            mSettopView?.visibility = View.GONE
        }
        mCornerText?.text = data.cornerText

        // These values are written back onto the entity on every bind: the screen width and 110
        // dp, both converted to pixel strings.
        data.ad_width = PhoneUtils.getScreenWidth(AppliContext.get()).toString()
        data.ad_height = Utils.dip2px(110).toString()
        // For sid 118 the title, ad mark and images all come from the attached feedAd, and the
        // entity's own title and images are ignored.
        if (data.sid == 118) {
            val feedAd = data.feedAd
            mTitleTv?.text = feedAd?.description
            mAdMark?.visibility = View.VISIBLE
            mAdMark?.text=feedAd?.title
            // The elvis operator makes a missing feedAd or imageList count as 0, so the indexed !!
            // below is reached only when that slot exists.
            var size = feedAd?.imageList?.size
            size = size?:0
            if (size > 0) {
                mOneIv?.setLoadImageUrl(data.feedAd?.imageList!![0].imageUrl, R.color.color_eeeeee, Utils.dip2px(2))

            }
            size = feedAd?.imageList?.size
            size = size?:0
            if (size > 1) {
                mTwoIv?.setLoadImageUrl(data.feedAd?.imageList!![1].imageUrl, R.color.color_eeeeee, Utils.dip2px(2))
            }
            size = feedAd?.imageList?.size?:0
            if (size > 2) {
                mThreeIv?.setLoadImageUrl(data.feedAd?.imageList!![2].imageUrl, R.color.color_eeeeee, Utils.dip2px(2))
            }
            // The cast requires the row's root view to be a ViewGroup, or it throws
            // ClassCastException. Both click callbacks report a click. onAdShow reports an
            // impression on top of the one sent by the attach listener.
            feedAd?.registerViewForInteraction(itemView as ViewGroup, itemView, object : TTNativeAd.AdInteractionListener {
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
            mTitleTv?.text = data.title
            // The isEmpty check runs before the !! lookups, so a null or empty image list simply
            // leaves the image slots unchanged.
            if (!CollectionUtils.isEmpty(data.images)){
            if (data.images!!.size > 0) {
                mOneIv?.setLoadImageUrl(data.images!![0], R.color.color_eeeeee, Utils.dip2px(2))

            }
            if (data.images!!.size > 1) {
                mTwoIv?.setLoadImageUrl(data.images!![1], R.color.color_eeeeee, Utils.dip2px(2))
            }
            if (data.images!!.size > 2) {
                    mThreeIv?.setLoadImageUrl(data.images!![2], R.color.color_eeeeee, Utils.dip2px(2))
            }
            }

            // The handlers capture the bindData parameter, and each bind replaces them. Returning
            // false lets the event go on to the click listener.
            itemView.setOnTouchListener(object: View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    if (data!=null){
                        Utils.setTouchMacro(v, event, data)
                    }
                    return false

                }


        })
            // A click first hides the badge and reports the click. Types 3 and 5 leave through
            // adJump. Every other type is marked read, greyed and cleared of its red packet, and
            // then the listener is notified with a null item.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (null != data) {
                        mReadpacketTv?.visibility = View.GONE
                        AdUpload.onAdClick(data!!)
                        // The return skips read-marking and the listener, so ad types never reach
                        // onItemClick from a row tap.
                        if (data?.type == 3 || data?.type == 5) {
                            JumpUtils.adJump(data)
                            return
                        }
                        if (!TextUtils.isEmpty(data?.pk)) {
                            if (!SettingPreference.isReaded(data?.pk)) {
                                mTitleTv?.setTextColor(Color.GRAY)
                                SettingPreference.saveReadNews(data?.pk)
                            }
                        }
                        //打开详情之后消失
                        mTitleTv?.setTextColor(Color.GRAY)
                        // The flag is reset on the entity itself so that a later bindData for this
                        // item takes the GONE branch.
                        data!!.redPacketFlag = 0
                        mReadpacketTv?.visibility = View.GONE

                        listener.onItemClick(v, adapterPosition, null)
                    }
                }
            })
        }
        // Both the memory and disk caches are skipped, so every bind downloads the logo again.
        if (!TextUtils.isEmpty(data.adMarkImage)) {
            val options = RequestOptions()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
            Glide.with(AppliContext.get())
                    .asBitmap()
                    .load(data.adMarkImage)
                    .apply(options)
                    .into(object : SimpleTarget<Bitmap>() {
                        override
                        fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // The bitmap can arrive after this row has been rebound to another
                            // entity. The identity check drops such stale results.
                            if (this@NewsThreeHolder.data !== data) return
                            var bmpHeigth = Utils.dip2px(14)
                            var sourceSize1 = resource
                            var sourceHeigth1 = resource.width
                            if (sourceSize1.height > bmpHeigth) {
                                // The integer division truncates the scale factor. With a 42 px
                                // target, a 200x84 bitmap gives 84/42=2 and a size of 100x42. A
                                // 200x60 bitmap gives 60/42=1 and a size of 200x42.
                                sourceHeigth1 = sourceSize1.width / (sourceSize1.height / bmpHeigth)
                            } else {
                                // A bitmap already no taller than the target keeps its own width
                                // and height.
                                bmpHeigth = sourceSize1.height
                            }
                            // The logo's parent must be a LinearLayout, or this cast throws.
                            val layoutParams = mAdMarkLogo?.layoutParams as LinearLayout.LayoutParams?
                            layoutParams?.width = sourceHeigth1
                            layoutParams?.height = bmpHeigth
                            mAdMarkLogo?.layoutParams = layoutParams
                            mAdMarkLogo?.visibility = View.VISIBLE
                            mAdMarkLogo?.setImageBitmap(resource)
                        }
                    } )
        } else {
            // Hiding the logo here keeps a recycled row from showing the logo of an earlier entry.
            mAdMarkLogo?.visibility = View.GONE
        }
    }
}
