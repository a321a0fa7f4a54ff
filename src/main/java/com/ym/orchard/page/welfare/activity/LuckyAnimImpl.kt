/*
 * Drives a lucky-wheel screen as an abstract base activity. startAnim rotates the turntable image
 * over three seconds, and the AnimatorSet listener then calls the subclass hooks animEnd and
 * showDialog. The field start carries the wheel's resting angle from one spin to the next.
 * isCancel passes a cancellation from onAnimationCancel to the onAnimationEnd that follows it.
 * getDateStr turns the seconds in ts into an hh:mm:ss string, and toAwardVideoPage shows a reward
 * video and reports its close through awardVideoClose.
 */
package com.ym.orchard.page.welfare.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.ym.orchard.R
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.common.CustomAnimatiorListener
import com.renlabex.cms.utils.Utils

abstract class LuckyAnimImpl : BaseActivity() {

    private var objectAnimator1: ObjectAnimator? = null
    private var animatorSet: AnimatorSet? = null
    /**
     * The angle in degrees that the next spin starts from. startAnim sets it to where the last
     * spin stopped, modulo 360, so the wheel does not jump.
     */
    private var start: Float = 0f
    private var end: Float = 360f * 4

    /**
     * Set by onAnimationCancel and read by the onAnimationEnd that Android calls after a cancel,
     * so a cancelled spin skips showDialog.
     */
    private var isCancel = false

    override fun layoutID(): Int {
        return R.layout.activity_lucky_ad
    }

    /**
     * Splits ts into hour, minutes and second, storing each in its field, and pads parts below 10
     * with a zero. For ts = 3725: hour = 1, minutes = (3725 - 3600) / 60 = 2, second = 3725 - 3600
     * - 120 = 5, giving "01:02:05". For ts = 42 it gives "00:00:42". Hours are not capped, so ts =
     * 360000 gives "100:00:00".
     */
    fun getDateStr(): String {
        if (ts < 60) {
            hour = 0
            minutes = 0
            second = ts
        } else {
            if (ts < 3600) {
                hour = 0
            } else {
                hour = ts / 3600
            }
            minutes = (ts - (hour * 3600)) / 60
            second = ts - (hour * 3600) - minutes * 60

        }
        Log.d("startTimer", "2-----："+System.currentTimeMillis())

        var m = minutes.toString()
        var h = hour.toString()
        var s = second.toString()
        if (m.length == 1) {
            m = "0$m"
        } else if (minutes == 60L) {
            minutes = 0
            m = "0$minutes"
        }
        if (s.length == 1)
            s = "0$s"
        else if (second == 60L) {
            second = 0
            s = "0$second"
        }
        if (h.length == 1)
            h = "0$h"
        Log.d("startTimer", "3-----："+System.currentTimeMillis())
        return "$h:$m:$s"
    }

    /**
     * The seconds to format. The three fields below are outputs of getDateStr and are overwritten
     * on each call.
     */
    var ts: Long = 0
    var hour: Long = 0
    var minutes: Long = 0
    var second: Long = 0

    override fun init() {
        initAnim()
        // Sets the title view's height to the status bar height. The params are assigned back
        // because only setting layoutParams makes the view lay out again.
        val layoutParams = findViewById<View>(R.id.id_activity_luck_title)?.layoutParams
        layoutParams?.run {
            height = Utils.getStatusBarHeight()
        }
        findViewById<View>(R.id.id_activity_luck_title)?.layoutParams = layoutParams
    }

    /**
     * Replaces animatorSet with a new set that uses an accelerate-decelerate curve. Any earlier
     * set is dropped, not cancelled.
     */
    private fun initAnim() {
        animatorSet = AnimatorSet()
        animatorSet?.interpolator = AccelerateDecelerateInterpolator()

        animatorSet?.addListener(object : CustomAnimatiorListener() {

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                Log.d("glc", "onAnimationEnd")
                // animEnd runs after every end, cancelled or not. showDialog runs only after a
                // spin that finished on its own.
                animEnd()
                if (!isCancel) {
                   showDialog()
                }
                // Cleared here so that one cancel does not suppress the dialog of later spins.
                isCancel = false
            }

            override fun onAnimationCancel(animation: Animator?) {
                super.onAnimationCancel(animation)
                isCancel = true
                Log.d("glc", "onAnimationCancel")

            }

            override fun onAnimStart(animation: Animator?) {

            }

        })
    }


    abstract fun animEnd()

    abstract fun showDialog()

    /**
     * 开启转盘动画
     * @param type 是否是单倍
     */
    fun startAnim(type: Int) {

        // Chooses whether to add 60 degrees. From start = 0, type 1 gives num = 1 and end = 1440 +
        // 60 = 1500, leaving the wheel at 60 degrees. Another type then spins from 60 to 1440 and
        // leaves it at 0.
        val num = if (type == 1) {
            if (start % 60 != 0f) 0 else 1
        } else {
            if (start % 60 == 0f) 0 else 1
        }
        end = (360f * 4) + (num * 60f)
        Log.d("okhttp", "num:$num")

        objectAnimator1 = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.id_activity_lucky_turntable), "rotation", start, end).setDuration(3000)

        // Uses a fresh set for each spin, so play() does not add this animator next to those of
        // earlier spins.
        initAnim()
        animatorSet?.play(objectAnimator1)
        animatorSet?.start()
        // Stores the resting angle, which is end modulo 360, as the starting point of the next
        // spin.
        start = (num * 60f)
        if (type == 1) {
            status = single
        } else {
            status = double_
        }
    }

    /**
     * 跳转到激励视频广告
     */
    fun toAwardVideoPage() {

        // Shows the ad as soon as it loads. Of all the callbacks, only onAdClose acts, so
        // awardVideoClose is the only signal to the subclass, and a load error leaves it uncalled.
        AdDataSupport.loadRewardVideo(this, 30, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String?) {
            }

            override fun onRewardVideoCached() {
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                ad?.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdShow() {
                    }

                    override fun onAdVideoBarClick() {
                    }

                    override fun onAdClose() {
                        awardVideoClose()
                    }

                    override fun onVideoComplete() {
                    }

                    override fun onVideoError() {
                    }

                    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
                    }

                    override fun onSkippedVideo() {
                    }

                })
                ad?.setDownloadListener(object : TTAppDownloadListener {
                    override fun onIdle() {
                    }

                    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                    }

                    override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                    }

                    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                    }

                    override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                    }

                    override fun onInstalled(fileName: String?, appName: String?) {
                    }

                })
                ad?.showRewardVideoAd(this@LuckyAnimImpl)
            }

        })
    }

    abstract fun awardVideoClose()


    override fun onPause() {
        super.onPause()
    }

    private var single = 1111
    private var double_ = 2222
    private var status = double_

}
