/*
 * Binds a vertical play list of VideoEntity rows for a RecyclerView, with a cover image and a
 * VideoControlView in each row. onCreateViewHolder inflates item_video_list_play and
 * VideoListHolder looks up its views, every one of them nullable, so each access is null-guarded.
 * onBindViewHolder shows the first image as the cover, then hides the text and controls for type 3
 * rows or fills them for all other rows. onViewDetachedFromWindow puts a row back into its cover
 * state as it scrolls off.
 */
package com.renlabex.video.page.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseRecyclerAdapter
import com.renlabex.cms.net.model.VideoEntity
import com.renlabex.cms.net.model.VideoPraiesEntity
import com.renlabex.video.R
import com.renlabex.video.page.play.VideoControlView

class VideoListPlayAdapter(mActivity: Activity) : BaseRecyclerAdapter<VideoEntity>() {

    private val mActivity: Activity = mActivity
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(AppliContext.get()).inflate(R.layout.item_video_list_play, parent, false)
        return VideoListHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VideoListHolder) {
            val item = mList[position]
            if (holder.mImg != null) {
                if ((item.images?.size ?: 0) > 0) {
                    holder.mImg!!.visibility = View.VISIBLE
                    Glide.with(AppliContext.get()).load(item.images!![0]).into(holder.mImg!!)
                } else {
                    // Clears a cover left over from a recycled row when this item has no images.
                    holder.mImg!!.setImageBitmap(null)
                }
            }

            if (item.type == 3) {//广告
                holder.mName?.visibility = View.GONE
                holder.mDesc?.visibility = View.GONE
                holder.mVideoControl?.visibility = View.GONE
            } else {//正文
                // The praise counts are reset to zero on every bind, so a recycled control view
                // never shows an earlier item's counts.
                holder.mVideoControl?.setPraiesData(VideoPraiesEntity(0,0))
                holder.mVideoControl?.visibility = View.VISIBLE
                holder.mAdLayout?.visibility = View.GONE

                holder.mName?.visibility = View.VISIBLE
                holder.mDesc?.visibility = View.VISIBLE
                // The author shows as the source with an "@" in front, e.g. "news" becomes
                // "@news".
                holder.mName?.text = "@" + item.source
                holder.mDesc?.text = item.description
            }
        }
    }

    /**
     * A row scrolled off screen gets its cover back and its pause view hidden, so it comes back
     * unplayed.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is VideoListHolder) {
            holder.mImg?.visibility = View.VISIBLE
            holder.mVideoControl?.setPauseViewVisibility(View.GONE)
            Log.d("glc", "onViewDetachedFromWindow")
        }
    }

    /**
     * Holders are built in onCreateViewHolder above; this override supplies no holder.
     */
    override fun getViewHolder(viewGroup: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
        return null
    }

    override fun getItemCount(): Int {
        // A null list counts as empty.
        return if (mList == null) 0 else mList!!.size

    }

    inner class VideoListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mImg: ImageView? = itemView.findViewById(R.id.id_item_video_list_img)
        val mLayout: FrameLayout? = itemView.findViewById(R.id.id_item_video_list_layout)
        val mAdLayout: LinearLayout? = itemView.findViewById(R.id.id_item_video_list_ad_layout)
        val mShaw: View? = itemView.findViewById(R.id.id_item_video_list_ad_shaw)
        val mVideoControl: VideoControlView? = itemView.findViewById(R.id.id_item_video_list_video_conrtrol)
        val mName: TextView? = itemView.findViewById(R.id.id_item_video_list_author)
        val mDesc: TextView? = itemView.findViewById(R.id.id_item_video_list_desc)
    }


}
