/*
 * Drives a lucky-draw turntable screen: it loads draw info, runs a draw, shows the result dialog,
 * claims step boxes and fetches an ad, and pushes each result to the view. Every request switches
 * to the main thread before the view is touched. A draw stores its response in dialogInfo and
 * leaves isAniming set. showDialog then reads that response, reloads the info and clears the flag,
 * so it only does anything after a draw has stored a response. Claiming a box and showing a result
 * both reload the info, so counters and progress stay current.
 */
package com.ym.orchard.page.welfare.presenter

import android.annotation.SuppressLint
import com.ym.orchard.page.welfare.contract.LuckyAdContract
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.net.AdClient
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.PrizeDrawEntity
import com.renlabex.cms.net.model.PrizeDrawInfo
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.Utils
import java.util.concurrent.TimeUnit

class LuckyAdPresenter internal constructor(private val mView: LuckyAdContract.View) : LuckyAdContract.Presenter {
    private var isAniming: Boolean = false//转动中
    private var dialogInfo: PrizeDrawEntity? = null//抽奖后dialog使用参数

    @SuppressLint("CheckResult", "CommitTransaction")
    override fun getInfo() {
        ApiClient.taskInfoApi.prizeDrawInfo()
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<PrizeDrawInfo>() {
                    override fun onSuccess(result: PrizeDrawInfo?) {
                        // Missing fields fall back to 0, a missing box list to none. A failure leaves the view as it was.
                        mView?.setTimer(result?.countDownSecond ?: 0)
                        mView?.setTipsView(result?.leftAwardNum ?: 0, result?.threeTimesCardNum ?: 0)
                        mView?.setProgressView(result?.totalPrizeDrawNum ?: 0, result?.stepPrizeDrawList ?: emptyList())
                        mView?.setAutoView(result?.autoTurn ?: 0)
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {

                    }
                })
    }

    /**
     * Lets the view set or clear the same lock that prizewinning and showDialog use.
     */
    override fun setIsAniming(isAnim: Boolean) {
        this.isAniming = isAnim
    }

    @SuppressLint("CheckResult")
    override fun prizewinning() {
        // Drops repeat taps while a draw is running or its result is pending. The flag is set
        // before the request, so a tap during the network call is ignored too.
        if (isAniming) return
        EventUtils.onEvent("prize_draw_click")
        //抽奖中
        isAniming = true
        ApiClient.taskInfoApi.prizeDraw()
                .compose(RxSchedulers.observableIO2Main())
                .debounce(2000, TimeUnit.MILLISECONDS)
                .subscribe(object : BaseObserver<PrizeDrawEntity>() {
                    override fun onSuccess(result: PrizeDrawEntity?) {
                        // Only status 1 starts the spin, passing prizeDraw to the view. Any other
                        // status, or a null body, shows a no-chances toast and frees the lock at
                        // once.
                        if (result != null && result.status == 1) {
                            mView?.startTurntable(result.prizeDraw)
                        } else {
                            Utils.showToast(AppliContext.get(), "还没有抽奖次数")
                            isAniming = false
                        }
                        // Stored even when null or unsuccessful; showDialog only acts on a
                        // non-null value.
                        dialogInfo = result
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        // A network or server error frees the lock so the user can tap again.
                        isAniming = false
                    }

                })
    }


    @SuppressLint("CheckResult")
    override fun stepPrizeDraw(stepPrizeDrawId: String, coins: String, limit: String) {
        ApiClient.taskInfoApi.stepPrizeDraw(stepPrizeDrawId)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<Any>() {
                    override fun onSuccess(result: Any?) {
                        // The box dialog uses the caller's coins and limit rather than the
                        // response, and getInfo then reloads the progress.
                        mView?.showBoxDialog(coins, limit)
                        getInfo()
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        Utils.showToast(AppliContext.get(), "领取失败")
                    }
                })
    }

    override fun showDialog() {
        if (dialogInfo != null) {
            // True only when the field is 1; a missing field gives false.
            val canClose: Boolean = dialogInfo?.canClose == 1
            // A value of 1 means a coin prize: coins 50 with a missing multiple shows 50 with
            // multiple 1. Any other value, null included, shows the card dialog.
            if (dialogInfo?.prizeDraw == 1) {
                //金币
                mView?.showDialogCoins(dialogInfo?.coins ?: 0, dialogInfo?.coinMultiple ?: 1, canClose, dialogInfo)
            } else {
                //获得卡片
                mView?.showDialogCard(dialogInfo?.coinMultiple ?: 1, dialogInfo)
            }
            // Counts are reloaded before the lock is released. dialogInfo is not cleared, so a
            // later call repeats the same dialog.
            getInfo()
            isAniming = false
        }
    }

    override fun getIsAnim() = isAniming

    @SuppressLint("CheckResult")
    override fun getAds(slotId: String) {
        AdClient.apiAdInfoApi.getAd(slotId).compose(RxSchedulers.observableIO2Main()).subscribe(object : BaseObserver<List<NewsEntity>>() {
            override fun onSuccess(result: List<NewsEntity>?) {
                // Only the first returned ad is used. Empty, null or failed results pass null, so
                // the view is called for the slot either way.
                if (result != null && result.size > 0) {
                    val entity = result[0]
                    mView?.setAdView(entity, slotId)
                } else {
                    mView?.setAdView(null, slotId)
                }
            }

            override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                mView?.setAdView(null, slotId)
            }
        })
    }
}
