package com.renlabex.video.page.play

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.renlabex.cms.ad.upload.Utils.AdCallback
import com.renlabex.cms.net.model.VideoPraiesEntity
import com.renlabex.video.R

/**
 * The overlay on a playing short video: the like count (green when liked), the comment count, and
 * the pause mark. A tap on the like sends code 0 with the new isLike, a tap anywhere else code 1
 * (play/pause), a tap on the comments code 2.
 */
class VideoControlView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Replaced by setPraiesData. The like tap then edits that same object in place, so the
     * caller's entity changes with it.
     */
    private var mPraiesData = VideoPraiesEntity(0, 0)
    private val mPause: ImageView
    private val mPraise: TextView
    private val mComment: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_video_control, this)
        mPause = findViewById(R.id.id_layout_video_control_pause)
        mPraise = findViewById(R.id.id_layout_video_control_praise)
        mComment = findViewById(R.id.id_layout_video_control_comment)
    }

    fun setPraiesData(data: VideoPraiesEntity) {
        mPraiesData = data
        mPraise.text = data.likeCount.toString()
        // Only isLike 1 shows green; any other value shows white.
        mPraise.setTextColor(ContextCompat.getColor(context, if (data.isLike == 1) R.color.color_00c98d else R.color.color_white))
    }

    fun setCommentData(count: Int) {
        mComment.text = count.toString()
    }

    fun setPauseViewVisibility(visibility: Int) {
        mPause.visibility = visibility
    }

    fun startOrPause() {
        // Toggles only the mark; the player itself is not touched here.
        mPause.visibility = if (mPause.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * Calling this again replaces all three listeners. Code 0 carries the new isLike; codes 1 and
     * 2 carry null.
     */
    fun onClick(callback: AdCallback<Int>) {
        setOnClickListener { callback.onResult(1, null) }
        mComment.setOnClickListener { callback.onResult(2, null) }
        mPraise.setOnClickListener {
            // Flip first, then move the count by the new state: 5 not liked becomes 6 liked, and 6
            // liked becomes 5.
            mPraiesData.isLike = if (mPraiesData.isLike == 1) 0 else 1
            mPraiesData.likeCount += if (mPraiesData.isLike == 1) 1 else -1
            setPraiesData(mPraiesData)
            callback.onResult(0, mPraiesData.isLike)
        }
    }
}
