/*
 * Drives a timed web-preview reward flow through a status field that holds one of four constants.
 * queryUrlInfo loads step data and moves to INIT. startTime then ticks once a second, advancing
 * the view's progress until five ticks pass (back to INIT) or the step countdown runs out (COM,
 * stop text shown). addCoins stops the ticker and claims the reward, then starts a new session and
 * re-queries the same url whether the claim succeeds or fails.
 */
package com.ym.orchard.page.welfare.presenter

import com.ym.orchard.page.welfare.contract.PreviewWebContract
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.net.model.PreviewWebEntity
import com.renlabex.cms.utils.RxTimerUtil

class PreviewWebPresenter(
        private val mView: PreviewWebContract.View,
        private val sid: String,
        private val slot_id: String
) : PreviewWebContract.Presenter {
    /**
     * Status values. startTime only proceeds from INIT, and the presenter starts in COM, so
     * nothing ticks before a successful query.
     */
    companion object {
        val INIT = 1
        val COM = 2
        val ING = 3
        val END = 4
    }

    private var data: PreviewWebEntity? = null
    private var nextStepSeconds = 0
    private var stepNum = 0
    private var status = COM
    /**
     * Millisecond timestamp string sent with every request; addCoins replaces it so the next query
     * starts a fresh session.
     */
    private var sessionId: String = System.currentTimeMillis().toString()

    /**
     * Status is END until the request returns and becomes INIT once step data arrives, and stepNum
     * counts the queries made within the current session.
     */
    override fun queryUrlInfo(url: String) {
        status = END
        stepNum++
        ApiClient.taskInfoApi
                .queryPreviewInfo(sessionId, sid, stepNum, url)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<PreviewWebEntity>() {
                    override fun onSuccess(result: PreviewWebEntity?) {
                        // A zero nextStepSeconds is treated like no data: status goes to COM and
                        // the view is left untouched.
                        if (result == null || result.nextStepSeconds == 0) {
                            status = COM
                            return
                        }
                        data = result
                        nextStepSeconds = data!!.nextStepSeconds
                        status = INIT
                        mView.setMaxProgress(data!!.totalStepSeconds)
                        mView.setProgressTips(data?.loadingText ?: "", 0)
                        mView.setProgressText("完成${data?.awardNum}次 共${data?.awardLimit}次")
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        status = COM
                    }
                })
    }

    override fun getStatus(): Int {
        return status
    }

    override fun startTime() {
        if (status != INIT) return
        status = ING
        RxTimerUtil.cancel()
        // Each run allows five progress ticks: time goes from 4 to 0 while adding progress, and
        // the sixth tick (time -1) cancels the timer and returns to INIT so a later call can
        // resume.
        var time = 5
        RxTimerUtil.interval(1000, object : RxTimerUtil.IRxNext {
            override fun doNext(number: Long) {
                time--
                status = ING
                if (time < 0) {
                    RxTimerUtil.cancel()
                    status = INIT
                } else {
                    mView.addProgress()
                    // Checked after addProgress, so with nextStepSeconds 2 progress is added at 2,
                    // 1, 0 and -1, and on the -1 tick status becomes COM and the timer stops.
                    if (nextStepSeconds < 0) {
                        status = COM
                        mView.setProgressTips(data?.stopText ?: "", 1)
                        RxTimerUtil.cancel()
                    }
                }
                nextStepSeconds--
            }
        })
    }

    override fun addCoins(url: String) {
        status = END
        RxTimerUtil.cancel()
        // Resetting stepNum along with the session makes the follow-up query send step 1 again.
        stepNum = 0
        ApiClient.taskInfoApi
                .addCoins(sessionId, 201, sid, slot_id)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<CoinEntity>() {
                    override fun onSuccess(result: CoinEntity?) {
                        result?.apply {
                            mView.addCoinsSuc(coins)
                        }
                        sessionId = System.currentTimeMillis().toString()
                        queryUrlInfo(url)
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                        sessionId = System.currentTimeMillis().toString()
                        queryUrlInfo(url)
                    }
                })
    }

}
