/*
 * Loads a rewarded video ad for a coin amount passed in the intent and shows it as soon as it
 * loads. Finishing the video opens CoinsActivity with the same amount, and closing the ad finishes
 * this screen. This screen's own pause/resume cycle decides when a reward dialog appears.
 */
package com.ym.orchard.page.welfare.activity

import android.content.Intent
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.CenterDialog
import com.ym.orchard.utils.CoinsActivity
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseActivity

class RewardVideoActivity : BaseActivity() {
    /**
     * Taken from the "coins" extra, 0 when absent. The same value is used for the ad request, the
     * CoinsActivity extra and the dialog text.
     */
    private var coins = 0

    /**
     * Every onPause sets this and the next onResume clears it, so the first resume after launch
     * shows nothing and each later resume shows the dialog once.
     */
    private var isPause : Boolean = false

    override fun layoutID(): Int {
        return R.layout.layout_webview
    }

    override fun init() {

        coins =  intent.getIntExtra("coins",0)
        AdDataSupport.loadRewardVideo(this,coins, object : TTAdNative.RewardVideoAdListener{
            override fun onError(p0: Int, p1: String?) {

            }

            override fun onRewardVideoCached() {

            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                ad?.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener{
                    override fun onAdShow() {

                    }

                    override fun onAdVideoBarClick() {

                    }

                    override fun onAdClose() {
                        finish()
                    }

                    // The activity is started from the application context, which is not an
                    // Activity, so startActivity needs FLAG_ACTIVITY_NEW_TASK.
                    override fun onVideoComplete() {
                        var intent = Intent(AppliContext.get(), CoinsActivity::class.java)
                        intent.putExtra("coins",coins)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        AppliContext.get().startActivity(intent)
                    }

                    override fun onVideoError() {

                    }

                    override fun onRewardVerify(p0: Boolean, p1: Int, p2: String?) {

                    }

                    override fun onSkippedVideo() {

                    }

                })

                ad?.setDownloadListener(object : TTAppDownloadListener {
                    override fun onIdle() {

                    }

                    override fun onDownloadActive(p0: Long, p1: Long, p2: String?, p3: String?) {

                    }

                    override fun onDownloadPaused(p0: Long, p1: Long, p2: String?, p3: String?) {

                    }

                    override fun onDownloadFailed(p0: Long, p1: Long, p2: String?, p3: String?) {

                    }

                    override fun onInstalled(p0: String?, p1: String?) {

                    }

                    override fun onDownloadFinished(p0: Long, p1: String?, p2: String?) {

                    }

                })
                // Shows the ad over this activity directly inside the load callback, so it appears
                // as soon as it has loaded.
                ad?.showRewardVideoAd(this@RewardVideoActivity)
            }

        })
    }

    override fun onResume() {
        super.onResume()
        if(isPause){
            isPause = false
            var str = "奖励金币+" + coins
            CenterDialog.showCoinsDialog(this,str)
        }
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

}
