/*
 * Drives the step screen by binding StepService on construction and then pushing step counts to
 * the view as the service reports them. stepCount is shared between the service callback and the
 * database load in getTodayStep, and each change goes to the view together with awardCount.
 * Network calls for ads, tasks and bubbles run through RxSchedulers.observableIO2Main and ignore
 * failures. Calls that reach the service do nothing until onServiceConnected has set mStepService,
 * and onDestory must be called to unbind.
 */
package com.ym.orchard.page.user.contract

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.ym.orchard.page.user.service.DBCallback
import com.ym.orchard.page.user.service.DBUtils
import com.ym.orchard.page.user.service.StepService
import com.ym.orchard.page.user.service.UpdateUiCallBack
import com.renlabex.cms.ad.dialog.AdDialog
import com.renlabex.cms.ad.dialog.AdDialogCallback
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.BubbleEntity
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.net.model.StepTaskListEntity
import com.renlabex.cms.utils.MainLooper
import com.renlabex.cms.utils.RxTimerUtil
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils

class StepPresenter(private val mActivity: Activity, mView: StepContract.View) : StepContract.Presenter {

    var stepCount = 0

    /**
     * Sent with every progress update; nothing in this class changes it from 0.
     */
    var awardCount = 0

    /**
     * Null until the binding connects, and every use goes through a safe call.
     */
    var mStepService: StepService? = null

    var mView: StepContract.View? = mView

    private var isBind = false

    private val serviceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {

            // The binder is cast to StepService.StepBinder, so any other binder makes this line
            // throw ClassCastException.
            mStepService = (service as StepService.StepBinder).service

            mStepService?.registerCallback(object : UpdateUiCallBack {
                override fun updateUi(step: Int) {
                    stepCount = step
                    // The view update is posted through MainLooper instead of being made inside
                    // the callback, and if get() returns null the update is skipped.
                    MainLooper.get()?.post {
                        mView?.updateStepProgress(stepCount, awardCount)
                    }
                }
            })
        }

        override fun onServiceDisconnected(name: ComponentName) {

        }
    }

    init {
        //绑定service
        isBind = mActivity.bindService(Intent(mActivity, StepService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun getTopAd() {
        ApiClient.homeDataApi
                .getAds("300")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<List<NewsEntity>>() {

                    override fun onSuccess(result: List<NewsEntity>?) {
                        // Only the first ad is used, and a null or empty list leaves the view
                        // unchanged.
                        if (result != null && result.isNotEmpty()) {
                            mView?.setTopAdView(result[0])
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {

                    }
                })
    }

    override fun getTodayStep() {
        DBUtils.getInstance().getTodayStep(Utils.getNowDate(), object : DBCallback<String> {
            override fun onResult(status: Int, result: String) {

                Log.d("StepService", "insert: $result")

                // The stored result is parsed into step records and the first record's step is
                // taken. An empty string or empty list gives 0, and a non-numeric step makes
                // parseInt throw.
                if (!TextUtils.isEmpty(result)) {
                    val list = Utils.str2listStep(result)
                    if (list != null && list.size > 0) {
                        stepCount = Integer.parseInt(list[0].step)
                    } else {
                        stepCount = 0
                    }
                } else {
                    stepCount = 0
                }
                // Today's count then seeds the bubble request; for example, 2500 steps sends
                // status "2500".
                getBubbleList(stepCount.toString())
                mView?.updateStepProgress(stepCount, awardCount)
            }
        })
    }

    override fun updateStep() {
        mStepService?.updateStepNum()
    }

    override fun onDestory() {
        mActivity.unbindService(serviceConnection)
    }

    override fun getTaskList() {
        ApiClient.taskInfoApi.getStepTaskList("295").compose(RxSchedulers.observableIO2Main()).subscribe(object : BaseObserver<StepTaskListEntity>() {
            override fun onSuccess(result: StepTaskListEntity?) {
                // Elvis binds tighter than >, so a null result, a null userTask or an empty list
                // all skip the update.
                if (result?.userTask?.size ?: 0 > 0) {
                    mView?.updateTaskView(result!!.userTask!!)
                }
            }

            override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {

            }
        })
    }

    override fun getBubbleList(status: String) {
        ApiClient.taskInfoApi
                .getBubbleList(status)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<List<BubbleEntity>>() {

                    override fun onSuccess(result: List<BubbleEntity>?) {
                        mView?.setBubbleData(result)
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {

                    }
                })

        // Repeats the same request every 30 * 1000 = 30000 ms. Status is captured once, so later
        // polls keep sending the value passed in even after stepCount changes.
        RxTimerUtil.interval(30 * 1000L, object : RxTimerUtil.IRxNext {
            override fun doNext(number: Long) {
                ApiClient.taskInfoApi
                        .getBubbleList(status)
                        .compose(RxSchedulers.observableIO2Main())
                        .subscribe(object : BaseObserver<List<BubbleEntity>>() {

                            override fun onSuccess(result: List<BubbleEntity>?) {
                                mView?.setBubbleData(result)
                            }

                            override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {

                            }
                        })
            }
        })
    }


    override fun addStepCountCoins(addStepCount: Int) {
        // Stores 1000 as the step number and asks the service to refresh. It then shows a reward
        // dialog for CoinEntity.REWARD_EXCHANGE whose callbacks do nothing.
        SettingPreference.setStepNum(1000)
        mStepService?.updateStepNum()
        AdDialog.showRewardDialog(mActivity, CoinEntity.REWARD_EXCHANGE.toLong(), "", object : AdDialogCallback {
            override fun adClose() {

            }

            override fun onClick(view: View) {

            }

            override fun dismissAd(view: View) {

            }
        })
    }

    override fun getStepProgressConfig() {

    }

    override fun draw() {
    }

    override fun getBottomAd() {

    }

    override fun updateStepCount(newStepCount: Int) {
        SettingPreference.setStepNum(newStepCount)
        mStepService?.updateStepNum()
    }
}
