/*
 * Holds one MediaPlayer and one SurfaceView as process-wide state, each created lazily.
 * setPlayerViewContainer creates or moves the view. playShortVideoItem creates or resets the
 * player, sets the URL and prepares it asynchronously. isPlayWhenReady holds the wanted state: the
 * prepared callback starts playback only if pause has not cleared it in the meantime, and a start
 * before preparation only sets it. Start, progress and completion events go to whichever listener
 * was set last. The surface callbacks attach and detach the display as the view's surface comes
 * and goes, so a player can be prepared before any surface exists.
 */
package com.renlabex.video.page.play

import android.app.Application
import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup

import com.renlabex.cms.net.model.VideoEntity

/**
 * The app's one video player: it plays a video's URL on Android's MediaPlayer in a SurfaceView
 * that it moves into the container it is given, and keeps the short-video list that the grid and
 * the vertical player share.
 */
object VideoPlayerViewManager {

    val mShortVideoList = mutableListOf<VideoEntity>()

    private var mContext: Context? = null
    private var mPlayer: MediaPlayer? = null
    private var mPlayerView: SurfaceView? = null
    private var mListener: VideoPlayStatusListener? = null
    private var mVideoItem: VideoEntity? = null
    /**
     * isPrepared is true only from the prepared callback until the next reset, error or stop.
     * isPlayWhenReady is set by start and by each new item, and cleared by pause.
     */
    private var isPrepared = false
    private var isPlayWhenReady = false
    private var isControlEnabled = false
    /**
     * Kept so that a view created or re-parented later takes the last visibility that was set.
     */
    private var mFullScreenVisibility = View.VISIBLE
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Reports the position once a second for as long as the video plays.
     */
    private val mProgressTask = object : Runnable {
        // The task stops rescheduling itself once the player is not playing, so the loop ends even
        // without removeCallbacks. play first posts it with a 1000 ms delay, so the first report
        // comes about a second after start.
        override fun run() {
            if (isPlaying()) {
                mListener?.updateProgress(mPlayer!!.currentPosition.toLong())
                mHandler.postDelayed(this, 1000)
            }
        }
    }

    fun init(application: Application) {
        mContext = application
    }

    fun setShortVideoListSource(isRefresh: Boolean, data: List<VideoEntity>) {
        if (isRefresh) {
            mShortVideoList.clear()
        }
        mShortVideoList.addAll(data)
    }

    /**
     * When enabled, a tap on the player itself plays or pauses; the short-video pager leaves that
     * to its own control overlay.
     */
    fun setShortPlayControlEnabled(enabled: Boolean) {
        isControlEnabled = enabled
    }

    fun setFullScreenVisibility(visibility: Int) {
        mFullScreenVisibility = visibility
        mPlayerView?.visibility = visibility
    }

    fun setVideoPlayListener(listener: VideoPlayStatusListener) {
        mListener = listener
    }

    /**
     * Moves the player's view into container, filling it.
     */
    fun setPlayerViewContainer(container: ViewGroup?, context: Context?) {
        // Reuses the existing view. A new one takes the caller's application context when one is
        // given, else the context stored by init.
        val view = mPlayerView ?: SurfaceView(context?.applicationContext ?: mContext).also {
            it.holder.addCallback(object : SurfaceHolder.Callback {
                // Attaches a surface that appears after prepareAsync; playShortVideoItem attaches
                // the surface itself only when it is already valid.
                override fun surfaceCreated(holder: SurfaceHolder) {
                    mPlayer?.setDisplay(holder)
                }

                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                }

                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    mPlayer?.setDisplay(null)
                }
            })
            it.setOnClickListener {
                if (isControlEnabled) {
                    startOrPause()
                }
            }
            mPlayerView = it
        }
        view.visibility = mFullScreenVisibility
        // Skips the remove and re-add when the view already sits in container. With a null
        // container, the view is only taken off its current parent.
        if (view.parent !== container) {
            (view.parent as? ViewGroup)?.removeView(view)
            container?.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Loads the item's URL and starts it as soon as it is prepared.
     */
    fun playShortVideoItem(item: VideoEntity) {
        mVideoItem = item
        // Listeners are set once, when the player is first made. They read mVideoItem when called,
        // so they always report the item that is current at that moment.
        val player = mPlayer ?: MediaPlayer().also {
            it.setOnPreparedListener {
                isPrepared = true
                if (isPlayWhenReady) {
                    play()
                }
            }
            it.setOnCompletionListener { mp ->
                mHandler.removeCallbacks(mProgressTask)
                // The row key falls back to an empty string when no item is set.
                mListener?.onCompletion(mp.duration.toLong(), mVideoItem?.rowKey ?: "")
            }
            it.setOnErrorListener { _, what, extra ->
                Log.e("VideoPlayerViewManager", "error $what/$extra: " + mVideoItem?.playUrl)
                isPrepared = false
                mHandler.removeCallbacks(mProgressTask)
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                true
            }
            mPlayer = it
        }
        mHandler.removeCallbacks(mProgressTask)
        // reset returns the player to its idle state, so setDataSource can be called again
        // whatever state the previous item left it in.
        player.reset()
        isPrepared = false
        // Each new item asks to play once ready, which overrides an earlier pause.
        isPlayWhenReady = true
        try {
            player.setDataSource(item.playUrl)
            val holder = mPlayerView?.holder
            if (holder?.surface?.isValid == true) {
                player.setDisplay(holder)
            }
            player.prepareAsync()
        } catch (e: Exception) {
            // On failure the item stays current but isPrepared stays false, so start only sets the
            // flag and nothing plays.
            Log.e("VideoPlayerViewManager", "can't play " + item.playUrl, e)
        }
    }

    fun getVideoItemData(): VideoEntity? {
        return mVideoItem
    }

    private fun play() {
        mPlayer?.start()
        mListener?.onVideoStart()
        mHandler.removeCallbacks(mProgressTask)
        mHandler.postDelayed(mProgressTask, 1000)
    }

    fun start() {
        isPlayWhenReady = true
        // Before preparation this only records the wish; the prepared callback then calls play.
        if (isPrepared && !isPlaying()) {
            play()
        }
    }

    fun pause() {
        isPlayWhenReady = false
        mHandler.removeCallbacks(mProgressTask)
        if (isPlaying()) {
            mPlayer?.pause()
        }
    }

    fun startOrPause() {
        if (isPlaying()) {
            pause()
        } else {
            start()
        }
    }

    fun isPlaying(): Boolean {
        return mPlayer?.isPlaying ?: false
    }

    /**
     * After the reset, start does nothing until a new item has been prepared.
     */
    fun stop() {
        pause()
        isPrepared = false
        mPlayer?.reset()
    }

    /**
     * Frees the player and drops its view; the next play makes new ones.
     */
    fun release() {
        stop()
        mPlayer?.release()
        // Clearing the field makes the next playShortVideoItem build a fresh player with its
        // listeners.
        mPlayer = null
        (mPlayerView?.parent as? ViewGroup)?.removeView(mPlayerView)
        mPlayerView = null
    }
}
