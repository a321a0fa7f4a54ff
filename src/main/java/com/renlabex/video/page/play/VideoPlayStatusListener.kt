package com.renlabex.video.page.play

/**
 * Events of the shared player: playback started, the position in ms about once a second while
 * playing, and the end of the video (its duration in ms and its row key).
 */
interface VideoPlayStatusListener {
    fun onVideoStart()
    fun updateProgress(progress: Long)
    /**
     * rowKey is "" when no item was set.
     */
    fun onCompletion(et: Long, rowKey: String)
}
