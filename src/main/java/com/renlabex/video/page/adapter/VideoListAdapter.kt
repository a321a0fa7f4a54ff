/*
 * Binds a two-column list of video items in a RecyclerView, where each row is either content (type
 * 4) or an ad carrying a TTNativeAd. getViewHolder inflates item_video_list and VideoListHolder
 * looks up its views once; onBindViewHolder then sets the column margins and fills the row from
 * mList by its type. Content rows send image taps to the listener given to the constructor, while
 * ad rows hand their views to the ad SDK and report its clicks and impressions through AdUpload.
 */
package com.renlabex.video.page.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.renlabex.cms.ad.upload.Utils.AdUpload
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseRecyclerAdapter
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.VideoEntity
import com.renlabex.cms.utils.Utils
import com.renlabex.video.R

class VideoListAdapter(mListener: OnRecycleItemClickListener<VideoEntity?>) : BaseRecyclerAdapter<VideoEntity>() {

    private val mListener = mListener

    /**
     * The margin only goes on the inner edge, so the gap between the columns is 2dp wide: position
     * 3 is odd, so it gets leftMargin 2dp and rightMargin 0.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VideoListHolder) {
            val margin = Utils.dip2px(2)
            // even positions sit in the left column, odd ones in the right
            val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
            if (position % 2 == 0) {
                params.leftMargin = 0
                params.rightMargin = margin
            } else {
                params.leftMargin = margin
                params.rightMargin = 0
            }
            holder.itemView.layoutParams = params
            val videoEntity = mList[position]
            // Any type other than 4 is treated as an ad and must carry a feedAd.
            if (videoEntity.type == 4) {//正文
                holder.mLogoLayout.visibility = View.GONE
                holder.mTitle.text = videoEntity.title
                // The like count is shown as a number followed by the 赞 suffix, e.g. 12 becomes
                // "12赞".
                holder.mPraies.text = videoEntity.likeCount.toString() + "赞"
                if ((videoEntity.images?.size ?: 0) > 0) {
                    Glide.with(AppliContext.get()).load(videoEntity.images!![0]).into(holder.mImg)
                }

                // Rows are recycled, so this drops any click listener left on the item view from
                // an earlier bind; only the image reacts on content rows.
                holder.itemView.setOnClickListener(null)
                holder.mImg.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The listener gets the tapped view and the position but no entity, so it
                        // has to look the item up by position.
                        mListener.onItemClick(holder.mImg, position, null)
                    }
                })
            } else {//广告
                val ad = videoEntity.feedAd
                val imgUrl = ad?.imageList!![0].imageUrl
                Glide.with(AppliContext.get()).load(imgUrl).into(holder.mImg)
                holder.mTitle.text = ad?.description
                holder.mPraies.text = ad?.title
                Glide.with(AppliContext.get()).load(ad?.adLogo).into(holder.mLogo)
                holder.mLogoLayout.visibility = View.VISIBLE
                // The whole item view is passed as the ad container and the image as the clickable
                // view; the SDK reports back through the callbacks below.
                ad?.registerViewForInteraction(holder.itemView as ViewGroup, holder.mImg,
                        object : TTNativeAd.AdInteractionListener {
                            override fun onAdClicked(view: View?, ttNativeAd: TTNativeAd?) {
                                AdUpload.onVideoClick(videoEntity)
                            }

                            override fun onAdShow(ttNativeAd: TTNativeAd?) {
                                AdUpload.onVideoImpression(videoEntity)
                            }

                            // A creative click is uploaded the same way as a plain ad click.
                            override fun onAdCreativeClick(view: View?, ttNativeAd: TTNativeAd?) {
                                AdUpload.onVideoClick(videoEntity)
                            }
                        })
            }
        }
    }

    /**
     * Passing parent with attachToRoot false gives the view RecyclerView layout params, which the
     * cast in onBindViewHolder depends on.
     */
    override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(AppliContext.get()).inflate(R.layout.item_video_list, parent, false)
        return VideoListHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }


    inner class VideoListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mImg: ImageView = itemView.findViewById(R.id.id_item_video_list_img)
        val mTitle: TextView = itemView.findViewById(R.id.id_item_video_list_title)
        val mPraies: TextView = itemView.findViewById(R.id.id_item_video_list_praise)
        val mLogoLayout: LinearLayout = itemView.findViewById(R.id.id_item_video_list_title_ad_logo_layout)
        val mLogo: ImageView = itemView.findViewById(R.id.id_activity_lucky_coins_ad_logo)


        fun loadAd() {
        }
    }
}
