/*
 * Shows a URL passed in an Intent inside a WebView and runs a server-driven reward timer on top of
 * it. Each finished page load calls getAdStatus, and the server response picks one banner mode
 * (timer, top text or bottom progress) and supplies the delay, trigger and reset flags. Scrolling
 * or touching then starts a one-second interval that counts up to that delay and calls addCoins,
 * whose success fetches the status again, so the two requests form a loop. The STATUS field is
 * shared by the page callbacks, the touch and scroll handlers and the timer tick, and it decides
 * which of them may start or stop the count.
 */
package com.ym.orchard.page.welfare.presenter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.ym.orchard.page.welfare.contract.NewWebContract
import com.ym.orchard.page.welfare.fragment.JavaInterface
import com.ym.orchard.utils.webview.ScrollWebView
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.AdStatusEntity
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.utils.MainLooper
import com.renlabex.cms.utils.RxTimerUtil
import com.renlabex.cms.utils.Utils

class NewWebPresenter(internal val mView: NewWebContract.View, private val mActivity: Activity, private val intent: Intent, webview: ScrollWebView) : NewWebContract.Presenter {

    private val mJavaInterFace: NewWebJavaScriptInterface
    /**
     * Timer states stored in STATUS; the shown code moves it through INIT (a timer mode is armed),
     * START, ING (first tick done) and OVER.
     */
    private val INIT: Int = 1
    private val ING: Int = 2
    private val PAUSE: Int = 3
    private val STOP: Int = 4
    private val START: Int = 5
    private val OVER: Int = 6
    private var STATUS: Int = INIT


    private var alertRenderType: Int = 0
    private var delay: Int = 0
    /**
     * Seconds counted by the current timer run; compared with delay on each tick.
     */
    private var mCurrentProgress: Int = 0

    private var mPageUrl: String = ""
    private var title: String = ""
    private var oldUrl: String = ""

    private var redirect_reset: Int = 0


    private var slot_id: String = ""

    private var time_trigger: Int = 0
    private var session_id: String = ""
    private var adSign: String = ""

    private var sid = 0
    private var status = 0

    private var keyEnabled: Boolean? = true
    /**
     * Holds a value set by page script so that the script can read it back later through
     * getVideoSrc.
     */
    private var videoSrc = ""

    init {
        this.mJavaInterFace = NewWebJavaScriptInterface(mActivity, webview)
        initData(intent)
    }

    /**
     * Methods here are called from page script, which runs them off the UI thread, so any view
     * change must be posted to the main looper.
     */
    inner class NewWebJavaScriptInterface(context: Activity, mWebView: WebView) : JavaInterface(context, mWebView) {
        @JavascriptInterface
        fun getVideoSrc(): String {
            return videoSrc
        }

        @JavascriptInterface
        fun setVideoSrc(video: String) {
            videoSrc = video
        }

        @JavascriptInterface
        fun setKeyEnabled(isEnabled: Boolean) {
            keyEnabled = isEnabled
            // If MainLooper.get() returns null the view update is skipped, but keyEnabled is
            // already stored.
            val looper = MainLooper.get()
            looper?.post(object : Runnable {
                override fun run() {
                    // true from the page hides the title and false shows it.
                    mView.setTitleEnabled(if (isEnabled) android.view.View.GONE else android.view.View.VISIBLE)
                }
            })
        }

        @JavascriptInterface
        fun addCoin(url: String, type: Int) {
        }

        @JavascriptInterface
        fun setPkg(pg: String) {
        }
    }

    private fun initData(intent: Intent?) {
        intent?.let {
            //1.获取参数信息
            title = intent.getStringExtra("title") ?: ""
            oldUrl = intent.getStringExtra("url") ?: ""
            slot_id = intent.getStringExtra("slot_id") ?: ""
            // A missing extra or the literal text "null" leaves sid at 0; any other non-numeric
            // text makes Integer.valueOf throw NumberFormatException.
            val mSid = intent.getStringExtra("sid") ?: ""
            if (!TextUtils.isEmpty(mSid) && !TextUtils.equals(mSid, "null")) {
                sid = Integer.valueOf(mSid)
            }
            // session_id is the MD5 of the starting URL and stays fixed for this presenter.
            session_id = Utils.md5(oldUrl)
        }

        //2.尝试加载url
        if (!TextUtils.isEmpty(oldUrl)) {
            mView.loadUrl(oldUrl)
        } else {
            Utils.showToast(AppliContext.get(), "url is null")
            mView.closePage()
        }

        //3.设置标题
        if (!TextUtils.isEmpty(title) && !TextUtils.equals(title, "null")) {
            mView.setTitle(title)
        } else {
            mView.setTitle("")
        }

        // The bridge object is the same in both branches; sid only chooses the name that page
        // script uses to reach it.
        if (sid == 1919) {
            mView.addJavascriptInterface(mJavaInterFace, "android")//jsbridge回调注入
        } else {
            mView.addJavascriptInterface(mJavaInterFace, "novel")//jsbridge回调注入
        }
    }

    /**
     * 计时器开始类型的滑动监听
     */
    override fun onScrollChanged() {
        // Scrolling starts the count only when the trigger is not touch (time_trigger != 1), the
        // mode is timer or bottom, and a mode setter has armed STATUS as INIT.
        if (!isKeyDown() && (alertRenderType == 1 || alertRenderType == 3) && STATUS == INIT) {
            startTimer(mPageUrl)
        }
    }


    override fun onDownloadStart(url: String?) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppliContext.get().startActivity(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * oldUrl is the URL from the Intent, so the close button shows whenever navigation has left
     * the first page.
     */
    override fun onPageStarted(newUrl: String) {
        if (!TextUtils.equals(newUrl, oldUrl)) {
            //已跳转到其他url时显示关闭按钮
            mView.setCloseVisibility(View.VISIBLE)
        } else {//如果还是打开时的url,则隐藏关闭按钮
            mView.setCloseVisibility(View.GONE)
        }
        //广告类型为1或3、正在计时且跳转后需重置时，停止并重置计时；否则取消计时流程
        if ((alertRenderType == 1 || alertRenderType == 3) && STATUS == ING && isResetTimer()) {
            stopTimer()
        } else {
            RxTimerUtil.cancel()
            STATUS = OVER
        }
    }

    override fun onPageFinished(url: String) {
        mPageUrl = url
        getAdStatus(mPageUrl)
    }

    override fun shouldOverrideUrlLoading(url: String): Boolean {
        if (TextUtils.isEmpty(url))
            return false
        try {
            // Returning false lets the WebView load the URL itself; the "http" prefix also matches
            // "https".
            if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
                return false
            }
            // 以下固定写法
            val intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse(url))
            // Other schemes open an external activity only when Utils.isInstall accepts the
            // intent; anything that throws falls through to false.
            if (Utils.isInstall(intent)) {
                mActivity.startActivity(intent)
                return true
            }
            // 处理自定义scheme
        } catch (e: Exception) {
        }

        return false
    }


    override fun dispatchTouchEvent() {
        if (isKeyDown()) {
            // Touch starts the count only in bottom mode (3); timer mode (1) passes the outer
            // check but never starts here.
            if ((alertRenderType == 1 || alertRenderType == 3) && STATUS == INIT) {
                if (alertRenderType == 3) {
                    startTimer(mPageUrl)
                }
            }
        }
    }

    /**
     * 获取广告的相关状态信息
     * @param sUrl
     */
    private fun getAdStatus(sUrl: String) {
        Log.d("glc","sUrl"+sUrl)
        val mApi = ApiClient.novelDataApi
        mApi.getAdStatus(slot_id, sid, sUrl,
                Utils.md5(sUrl)
        )
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<AdStatusEntity>() {
                    override fun onSuccess(result: AdStatusEntity?) {

                        if (result != null) {
                            // status and delay must be stored before the mode setters run, because
                            // setTimerViewMode and setBottomViewMode read them.
                            status = result.status ?: 0
                            delay = result.delay ?: 0
                            adSign = result.adSign ?: ""
                            if (result.alertRenderType == 1) {
                                setTimerViewMode(result.alert ?: "")
                            } else if (result.alertRenderType == 2) {
                                setTopViewMode(result.alert ?: "")
                            } else if (result.alertRenderType == 3) {
                                setBottomViewMode(result.alert ?: "")
                            }
                            // This compares the raw value, so a null delay skips the immediate
                            // reward while a 0 claims it at once; with delay 0 each success of
                            // addCoins calls this again and claims again.
                            if (result.delay == 0) {
                                addCoins(sUrl)
                            }
                            // Saved after the mode setters, so until this line the timer checks
                            // still see the previous response's type.
                            alertRenderType = result.alertRenderType ?: 0
                            redirect_reset = result.redirect_reset ?: 0
                            time_trigger = result.time_trigger ?: 0
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    }
                })
    }

    private fun setTopViewMode(alert: String) {
        mView.setTimerLayoutVisibility(View.GONE)
        mView.setBottomVisibity(View.GONE)
        // Top text mode has no timer, so STATUS becomes OVER and scroll or touch cannot start one.
        STATUS = OVER
        mView.setTimerDesc("")
        mView.setTopDescVisibity(View.VISIBLE)
        mView.setTopDesc(alert)

    }

    private fun setBottomViewMode(alert: String) {
        //类型为3，显示底部的百分比，如果delay为0,不显示
        mView.setTimerLayoutVisibility(View.GONE)
        mView.setTopDescVisibity(View.GONE)
        //底部跑马灯样式
        mView.setBottomVisibity(View.VISIBLE)
        mView.setBottomDesc(alert)

        //底部进度的样式
        if (delay > 0 && status == 1) {
            mView.setBottomMaxProgress(delay)
            mView.setBottomProgressVisibity(View.VISIBLE)
            STATUS = INIT

        } else {
            mView.setBottomProgressVisibity(View.GONE)
        }
    }

    private fun setTimerViewMode(alert: String) {
        //类型为1，显示计时器的样式
        //计时器跑马灯样式
        mView.setTimerDesc(alert)
        mView.setTopDesc("")

        //取消其他样式的视图
        mView.setBottomVisibity(View.GONE)
        mView.setTopDescVisibity(View.GONE)

        //计时进度的样式
        if (delay > 0 && status == 1) {
            mView.setTimerMaxProgress(delay)
            mView.setTimerLayoutVisibility(View.VISIBLE)
            // Arming INIT is what lets onScrollChanged or dispatchTouchEvent call startTimer for
            // this page.
            STATUS = INIT
        } else {
            mView.setTimerLayoutVisibility(View.GONE)
        }
    }



    /**
     * 根据alertRenderType类型更新不同的进度
     */
    private fun updateProgress() {
        // Mode 2 and unknown types have no progress view, so nothing is drawn.
        if (alertRenderType == 1) {
            mView.updateTimerProgress(mCurrentProgress)
        } else if (alertRenderType == 3) {
            mView.updateBottomProgress(mCurrentProgress)
        }
    }

    /**
     * 开始一个时间进度，开始计时
     */
    private fun startTimer(url: String) {
        Log.d("NewWebPresenter", "startTimer")
        STATUS = START
        // Example with delay 5: ticks raise progress to 1..5, and on the fifth tick, about five
        // seconds in, stopTimer resets it to 0 and addCoins is sent for the URL captured at start.
        RxTimerUtil.interval(1000, object : RxTimerUtil.IRxNext {
            override fun doNext(l: Long) {
                if (STATUS == START) {
                    STATUS = ING
                }
                mCurrentProgress++
                updateProgress()
                Log.d("NewWebPresenter", "progress:$mCurrentProgress")
                // The ING check stops a tick that arrives after onPageStarted set OVER from
                // claiming coins.
                if (mCurrentProgress >= delay && STATUS == ING) {
                    stopTimer()
                    addCoins(url)
                }
            }
        })
    }

    /**
     * 停止计时
     */
    private fun stopTimer() {
        // Cancelling before the reset keeps a pending tick from raising the progress again after
        // it is zeroed.
        RxTimerUtil.cancel()
        STATUS = OVER
        mCurrentProgress = 0
        updateProgress()
    }

    /**
     * 是否由触摸触发计时
     * @return
     */
    private fun isKeyDown(): Boolean {
        return time_trigger == 1
    }

    /**
     * 跳转后TOKEN是否重置
     * @return
     */
    private fun isResetTimer(): Boolean {
        return redirect_reset == 1
    }

    /**
     * 增加金币，成功后重新获取广告状态
     *
     * @param url
     */
    private fun addCoins(url: String) {

        val mApi = ApiClient.novelDataApi
        // The page is identified by the MD5 of its URL, along with sid and the adSign from the
        // last status response.
        mApi.newAddCoin(Utils.md5(url), 201, sid.toString(), adSign)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<CoinEntity>() {
                    override fun onSuccess(result: CoinEntity?) {
                        println("onFailure" + url)
                        if (result != null) {

                            if (result.coins > 0) {
                                mView.showCoinsDialog(result.coins)
                            }
                        }
                        //反复调用
                        getAdStatus(url)
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                        println("onFailure" + errorMsg)
                        // Only error code "105" is shown to the user; every other failure is
                        // silent and ends the status loop.
                        if (TextUtils.equals("105", code)) {
                            Utils.showToast(AppliContext.get(), errorMsg)
                        }
                    }
                })
    }

    override fun savePic(path: String) {
    }
}
