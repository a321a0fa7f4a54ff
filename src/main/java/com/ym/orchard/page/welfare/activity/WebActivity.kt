/*
 * Shows a task web page in a WebView and pays a coin reward once the user has spent enough time on
 * it, with the rule chosen by incentive_level from the launching intent. init reads the extras,
 * may fetch task status, loads the url with a JavaScript bridge attached and wires the scroll,
 * progress, navigation and touch callbacks. Those callbacks start a one-second countdown through
 * startTimer; when it reaches delay, or straight from some page events, the bridge's addCoin posts
 * coins, which calls the server. status, isAdd, mCurrentTime, delay and mPageUrl are shared by all
 * these callbacks, and onPause cancels the countdown and puts status back to INIT.
 */
package com.ym.orchard.page.welfare.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.net.Uri
import android.net.http.SslError
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebView
import android.webkit.WebViewClient

import com.badoo.mobile.util.WeakHandler
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.CenterDialog
import com.ym.orchard.page.welfare.fragment.JavaInterface
import com.ym.orchard.utils.webview.MyWebChromeClient
import com.ym.orchard.utils.webview.ScrollWebView
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.net.model.TaskEntity
import com.renlabex.cms.utils.RxTimerUtil
import com.renlabex.cms.utils.Utils

import kotlinx.android.synthetic.main.activity_web.*

import java.util.regex.Pattern

class WebActivity : BaseActivity() {

    private val TAG = "WebActivity"

    /**
     * Created in initWebView, so it is null before that; native code also calls its addCoin
     * directly to request rewards.
     */
    private var mJavaInterFace: WebJavaScriptInterface? = null

    /**
     * Of these states, startTimer starts a countdown only from INIT; beginTimer sets ING while
     * counting and STOP once delay is reached, and coins sets OVER after a paid reward.
     */
    private val INIT = 1 //闲置

    private val ING = 2 //白读中

    private val PAUSE = 3 //暂停

    private val STOP = 4//读完

    private val START = 5//开始阅读

    private val OVER = 6//阅读奖励领取完成

    /**
     * Reset to INIT by onPause, by onPageFinished for level 8 and by queryTask when the server
     * sends a positive delay, which lets the countdown run again.
     */
    private var status = INIT

    /**
     * The task page; setBridgeFor compares page hosts against it and session_id is its hash.
     */
    private var url: String = ""

    private var isPhotoCannle: Boolean = false

    private var pkg: String? = null

    private var session_id: String? = ""

    private var isKeyEnabled: Boolean = false

    private var title: String? = null

    /**
     * Picks the reward rule: level 1 acts when loading reaches 100, level 2 when a page URL
     * matches deep_url_re, and levels 3, 7 and 8 through the countdown and queryTask.
     */
    private var incentive_level = 0

    /**
     * Seconds the countdown must reach before a reward; also the maximum of the timer progress
     * bar, and queryTask may replace it.
     */
    private var delay = 0

    /**
     * Task id sent with reward and status requests; when it is 0, queryTask and the reward request
     * are skipped.
     */
    private var sid: Int = 0

    private var alert: String? = null

    private var slot_id: String? = null

    /**
     * For level 2, a finished page URL must match this whole pattern to earn the reward.
     */
    private var deep_url_re: String? = null

    /**
     * With the value "1", any touch starts the countdown for levels 3, 7 and 8 (see
     * dispatchTouchEvent).
     */
    private var timeTrigger: String? = null

    /**
     * With the value "1", the timer layout and its progress bar are shown; any other value shows
     * the server text in the top tip instead.
     */
    private var alertRenderType: String? = ""

    private var mUploadMessage: ValueCallback<Uri>? = null

    private var mUploadCallbackAboveL: ValueCallback<Array<Uri>>? = null

    private var imageUri: Uri? = null

    private var mWeakHandler: WeakHandler? = null

    /**
     * Seconds counted by the running countdown; beginTimer compares it with delay.
     */
    private var mCurrentTime: Int = 0

    /**
     * Set once deep_url_re has matched, so later finished pages cannot trigger the level-2 reward
     * again.
     */
    private var isReward = false

    private var isSuc = false

    /**
     * Set by the page through the bridge; while it holds text, downloads are not opened externally
     * and each finished page gets videoPlay() called.
     */
    private var videoSrc: String? = null

    /**
     * Set by addCoin so only one reward request is pending; coins clears it when the server pays
     * nothing or fails, and while set the progress and level-2 reward paths return early.
     */
    private var isAdd = false

    /**
     * URL of the last finished page; the countdown rewards this URL, not the task url.
     */
    private var mPageUrl: String = ""

    /**
     * Pages already counted for levels 3, 7 and 8; created only for those levels, so it stays null
     * otherwise.
     */
    private var mUrlList: MutableList<String>? = null

    private val PERMISSION_CAMERA = 101

    override fun layoutID(): Int {
        return R.layout.activity_web
    }

    override fun init() {
        initData()
        initView()
        initWebView()
        setOnListener()
    }

    /**
     * For numeric extras, an empty value or the text "null" keeps the default 0; "15" gives 15,
     * and other non-numeric text makes toInt throw.
     */
    private fun initData() {
        title = intent.getStringExtra("title") ?: ""
        // A missing extra becomes the text "null" here, not an empty string.
        url = intent.getStringExtra("url").toString()
        alert = intent.getStringExtra("alert") ?: ""
        slot_id = intent.getStringExtra("slot_id") ?: ""
        deep_url_re = intent.getStringExtra("deep_url_re") ?: ""
        timeTrigger = intent.getStringExtra("timeTrigger") ?: ""
        alertRenderType = intent.getStringExtra("alertRenderType") ?: ""
        var str = intent.getStringExtra("incentive_level") ?: ""
        if (!TextUtils.isEmpty(str) && !TextUtils.equals(str, "null")) {
            incentive_level = str.toInt()
        }
        str = intent.getStringExtra("delay") ?: ""
        if (!TextUtils.isEmpty(str) && !TextUtils.equals(str, "null")) {
            delay = str.toInt()
        }
        str = intent.getStringExtra("sid") ?: ""
        if (!TextUtils.isEmpty(str) && !TextUtils.equals(str, "null")) {
            sid = str.toInt()
        }
        // finish only schedules closing; the remaining init steps still run.
        if (TextUtils.isEmpty(url)) {
            finish()
        }
        session_id = Utils.md5(url)
        mWeakHandler = WeakHandler()
    }

    private fun initView() {
        window.setFormat(PixelFormat.TRANSLUCENT)
        if (TextUtils.isEmpty(title) || TextUtils.equals(title, "null")) {
            id_activity_web_title?.text = ""
        } else {
            id_activity_web_title?.text = title
        }
        // These levels need the counted-page list and the current task status before any
        // countdown.
        if (incentive_level == 3 || incentive_level == 7 || incentive_level == 8) {
            mUrlList = mutableListOf()
            queryTask()
        }
        webview?.setDelay(delay)
    }

    private fun setOnListener() {
        // Steps back through page history first and closes only when there is none.
        id_activity_web_back_layout?.setOnClickListener {
            if (webview!=null&&webview.canGoBack()) {
                webview?.goBack()
            } else {
                finish()
            }
        }
        id_activity_web_close?.setOnClickListener {
            finish()
        }
        webview?.setOnScrollChangeListener(object : ScrollWebView.OnScrollChangeListener {
            override fun onPageEnd(l: Int, t: Int, oldl: Int, oldt: Int) {

            }

            override fun onPageTop(l: Int, t: Int, oldl: Int, oldt: Int) {
            }

            // For levels 3 and 8 scrolling starts a fresh countdown only on a finished page whose
            // URL differs from the task url after Utils.replaceAll on both and that is not in
            // mUrlList; for level 7 any scroll does. Both need status INIT, and mCurrentTime is
            // reset so the count begins at zero.
            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                if (!TextUtils.equals(Utils.replaceAll(url), Utils.replaceAll(mPageUrl)) && (incentive_level == 3 || incentive_level == 8)) {
                    if (TextUtils.isEmpty(mPageUrl)) return
                    if (mUrlList?.contains(mPageUrl) != true) {
                        if (status == INIT) {
                            mCurrentTime = 0
                            startTimer()
                        }
                    }
                }
                if (incentive_level == 7) {
                    if (status == INIT) {
                        mCurrentTime = 0
                        startTimer()
                    }
                }
            }
        })
        // Downloads are handed to another app through ACTION_VIEW unless the page has set
        // videoSrc; NEW_TASK is needed because the application context starts it, and failures are
        // ignored.
        webview?.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            if (TextUtils.isEmpty(videoSrc) || TextUtils.equals(videoSrc, "null")) {
                try {
                    var uri = Uri.parse(url)
                    var intent = Intent(Intent.ACTION_VIEW, uri);
                    intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppliContext.get().startActivity(intent)
                } catch (e: Exception) {
                }
            }
        }
        webview?.setWebChromeClient(object : MyWebChromeClient() {
            // At 100 the bar hides and, unless a reward is already pending, level 1 either shows
            // the timer and starts counting when delay is positive or asks for the reward at once,
            // while level 2 only shows the timer and waits for onPageFinished. This runs for every
            // page that finishes loading.
            override fun onProgressChanged(webView: WebView, newProgress: Int) {
                if (newProgress != 100) {
                    id_activity_web_progress?.progress = newProgress
                } else {
                    id_activity_web_progress?.visibility = View.GONE
                }
                if (newProgress == 100) {
                    if (isAdd) return
                    if (incentive_level == 1) {
                        if (delay > 0) {
                            if (TextUtils.isEmpty(alert) || TextUtils.equals(alert, "null")) {
                                setTimerLayoutView("")
                            } else {
                                setTimerLayoutView(alert!!)
                            }
                            startTimer()
                        } else {
                            mJavaInterFace?.addCoin(url ?: "", CoinEntity.EXTERNAL_SDK_AD_TYPE)
                        }
                    } else if (incentive_level == 2) {
                        if (TextUtils.isEmpty(alert) || TextUtils.equals(alert, "null")) {
                            setTimerLayoutView("")
                        } else {
                            setTimerLayoutView(alert!!)
                        }
                    }
                }

            }
        })
        webview?.setWebViewClient(object : WebViewClient() {
            // The close button appears once the WebView shows a page other than the task url.
            override fun onPageStarted(view: WebView, urls: String, favicon: Bitmap?) {
                if (!TextUtils.equals(urls, url)) {
                    id_activity_web_close?.visibility = View.VISIBLE
                } else {
                    id_activity_web_close?.visibility = View.GONE
                }
                super.onPageStarted(view, url, favicon)
            }

            // http, https and ftp pages stay in the WebView after setBridgeFor sets the bridge for
            // their host; other schemes become an ACTION_VIEW intent that starts only if some
            // activity can handle it, and returning true keeps the WebView from loading them
            // either way. Parse errors return false.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Log.d("glc", url)
                if (TextUtils.isEmpty(url)) return false
                try {
                    if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
                        setBridgeFor(url)
                        return false
                    }

                    var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

                    if (isInstall(intent)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppliContext.get().startActivity(intent);
                    }
                    return true
                } catch (e: Exception) {
                    return false
                }

            }


            // Level 2 needs the current URL to match the whole pattern, since matches() is used,
            // not find(); then it counts down or asks for the reward at once. An invalid pattern
            // throws and is silently ignored.
            override fun onPageFinished(view: WebView, urls: String) {
                super.onPageFinished(view, urls)
                mPageUrl = urls
                if (incentive_level == 2) {
                    if (isAdd) return
                    if (TextUtils.isEmpty(deep_url_re) || TextUtils.equals(deep_url_re, "null")) return
                    val urlStr = view.getUrl()
                    if (TextUtils.isEmpty(urlStr)) return

                    try {
                        val p = Pattern.compile(deep_url_re);
                        if (!isReward && p != null && p.matcher(urlStr).matches()) {
                            isReward = true
                            val entity = NewsEntity()
                            entity.sid = sid
                            entity.slot_id = slot_id
                            if (delay > 0) {
                                startTimer()
                            } else {
                                mJavaInterFace?.addCoin(mPageUrl
                                        ?: "", CoinEntity.EXTERNAL_SDK_AD_TYPE)
                            }

                        }
                    } catch (e: Exception) {

                    }


                }
                if (!TextUtils.isEmpty(videoSrc) && !TextUtils.equals(videoSrc, "null")) {
                    webview?.loadUrl("javascript:videoPlay()")
                }
                // Level 8 restarts the count from zero on every finished page, so time is counted
                // per page.
                if (incentive_level == 8) {
                    mCurrentTime = 0
                    id_activity_web_timer_progress?.setProgress(mCurrentTime)
                    RxTimerUtil.cancel()
                    status = INIT

                }
                if (TextUtils.equals(this@WebActivity.url, this@WebActivity.mPageUrl)) {

                }
            }

            // Any certificate error cancels the load, so such pages are not shown.
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                handler.cancel()
            }
        })


    }

    /**
     * Passes results on to UMShareAPI; its exceptions are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {
        }
    }

    inner class WebJavaScriptInterface(context: Activity, mWebView: WebView) : JavaInterface(context, mWebView) {

        /**
         * 获取激励等级
         */
        @JavascriptInterface
        fun getIncentiveLevel(): Int {
            return incentive_level
        }

        @JavascriptInterface
        fun getVideoSrc(): String {
            return videoSrc ?: ""
        }

        /**
         * 设置网页视频src
         */
        @JavascriptInterface
        fun setVideoSrc(video: String) {
            videoSrc = video
        }

        //屏蔽物理键
        @JavascriptInterface
        fun setKeyEnabled(isEnabled: Boolean) {
            // While true, onKeyDown swallows the back key and the title bar is hidden.
            isKeyEnabled = isEnabled
            runOnUiThread {
                id_activity_web_titlebar?.visibility = if (isEnabled) View.GONE else View.VISIBLE
            }
        }

        @JavascriptInterface
        fun setPkg(pg: String) {
            pkg = pg
        }

        @JavascriptInterface
        fun addCoin(url: String, type: Int) {
            // isAdd is set before the sid check, so with sid 0 no request is sent and isAdd stays
            // set, blocking later reward attempts. The handler was created on the main thread in
            // initData, so coins runs there; levels 1, 2, 3, 7 and 8 post at once, any other level
            // waits delay seconds, for example 15 gives 15000 ms.
            if (isAdd) return
            isAdd = true
            if (sid == 0) return
            mWeakHandler?.postDelayed(Runnable {
                coins(url, type)
            }, if (incentive_level == 1 || incentive_level == 2 || incentive_level == 3 || incentive_level == 7 || incentive_level == 8) 0 else delay * 1000L)

        }
    }

    /**
     * Sends the url's hash, type, sid and slot_id. A positive coin count shows the reward dialog
     * and sets OVER so startTimer never counts again; no coins clears isAdd so another try is
     * possible and, for levels 3, 7 and 8, marks the url as counted and re-queries the task, so
     * scrolling on that page won't restart the countdown.
     */
    fun coins(url: String, type: Int) {
        Log.d(TAG, " in:$incentive_level")
        ApiClient.userApi.addCoin(Utils.md5(url), type.toLong(), sid.toString(), slot_id
                ?: "").compose(RxSchedulers.observableIO2Main(this)).subscribe(object : BaseObserver<CoinEntity>() {

            override fun onSuccess(entity: CoinEntity?) {
                if (entity != null && entity.coins > 0) {
                    val content = "阅读奖励  金币+" + entity.coins
                    CenterDialog.showCoinsDialog(this@WebActivity, content)
                    isSuc = true
                    status = OVER
                    setTimerLayoutGone()
                    id_activity_web_top_tips?.visibility = View.GONE
                    id_activity_web_top_tips?.text = ""
                } else {
                    isAdd = false
                    if (sid == 347) {
                        Utils.showToast(applicationContext, "搜索完成次数+1")
                    }
                    if (incentive_level == 3 || incentive_level == 7 || incentive_level == 8) {
                        mUrlList?.add(url)
                        queryTask()
                    }
                }

            }

            // Failure also clears isAdd; code "155" marks the url as counted for levels 3 and 8,
            // and code "105" shows the server message.
            override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                isAdd = false
                if ((incentive_level == 3 || incentive_level == 8) && TextUtils.equals("155", code)) {
                    mUrlList?.add(url)
                }
                if (incentive_level == 3 || incentive_level == 7 || incentive_level == 8) {
                    queryTask()
                }
                if (TextUtils.equals("105", code)) {
                    Utils.showToast(AppliContext.get(), errorMsg)
                }
            }

        })

    }


    @SuppressLint("JavascriptInterface")
    private fun initWebView() {
        webview?.loadUrl(url)
        mJavaInterFace = WebJavaScriptInterface(this, webview)
        if (sid == 1919)
            webview?.addJavascriptInterface(mJavaInterFace, "android")
        else
            webview?.addJavascriptInterface(mJavaInterFace, "novel")
    }

    /**
     * The bridge is the task's: a page of another host gets none, and a page of the task's host has it again.
     */
    @SuppressLint("JavascriptInterface")
    private fun setBridgeFor(pageUrl: String) {
        val name = if (sid == 1919) "android" else "novel"
        // Hosts are compared with TextUtils.equals, so two URLs without a host also count as the
        // same host.
        if (TextUtils.equals(Uri.parse(pageUrl).host, Uri.parse(url).host))
            webview?.addJavascriptInterface(mJavaInterFace, name)
        else
            webview?.removeJavascriptInterface(name)
    }


    /**
     * Cancelling the timer stops ticks from touching views after destroy; the page is told through
     * onDestroy() before the WebView is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        RxTimerUtil.cancel()
        if (webview != null) {
            webview?.loadUrl("javascript:onDestroy()")
            webview?.destroy()

        }
    }

    override fun onBackPressed() {
        if (webview != null && webview.canGoBack()) {
            // canGoBack guarantees an entry at currentIndex - 1, so the bridge is set for the page
            // about to be shown before going back.
            val history = webview.copyBackForwardList()
            setBridgeFor(history.getItemAtIndex(history.currentIndex - 1).url)
            webview?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        if (webview != null) {
            webview?.loadUrl("javascript:onResume()")
        }
        MobclickAgent.onResume(this)
    }

    /**
     * Leaving the screen stops the countdown and returns to INIT, but mCurrentTime is kept; a
     * touch-started restart continues from it, so with delay 30 and a pause at 12 the next tick
     * counts 13.
     */
    override fun onPause() {
        super.onPause()
        if (webview != null) {
            webview?.loadUrl("javascript:onPause()")
        }
        RxTimerUtil.cancel()
        status =INIT
        MobclickAgent.onPause(this)
    }

    /**
     * Acts only when the server returns a coin value that is neither empty nor "null"; a positive
     * delay replaces the local one and reopens INIT, and levels 3, 8 and 7 then show either the
     * timer or the tip by alertRenderType. Failures are ignored.
     */
    private fun queryTask() {
        if (sid == 0) return
        ApiClient.taskInfoApi.queryTaskStatus(sid.toString(), slot_id).compose(RxSchedulers.observableIO2Main(this)).subscribe(object : BaseObserver<TaskEntity>() {
            override fun onSuccess(entity: TaskEntity?) {
                    if (entity != null && !TextUtils.isEmpty(entity.coins) && !TextUtils.equals(entity.coins, "null")) {
                        if (entity.delay > 0) {
                            delay = entity.delay
                            status = INIT
                        }

                        if (incentive_level == 3 || incentive_level == 8) {
                            if (TextUtils.equals("1", alertRenderType)) {
                                id_activity_web_top_tips?.visibility = View.GONE
                                if (TextUtils.isEmpty(entity.alert) || TextUtils.equals(entity.alert, "null")) {
                                    setTimerLayoutView("")
                                } else {
                                    setTimerLayoutView(entity.alert!!)
                                }
                            } else {
                                id_activity_web_top_tips?.visibility = View.VISIBLE
                                id_activity_web_top_tips?.text = entity.alert?.replace("\n", "")
                                setTimerLayoutGone()

                            }
                        }
                        if (incentive_level == 7) {
                            if (TextUtils.equals("1", alertRenderType)) {
                                id_activity_web_top_tips?.visibility = View.GONE
                                if (TextUtils.isEmpty(entity.alert) || TextUtils.equals(entity.alert, "null")) {
                                    setTimerLayoutView("")
                                } else {
                                    setTimerLayoutView(entity.alert!!)
                                }
                            } else {
                                id_activity_web_top_tips?.visibility = View.VISIBLE
                                id_activity_web_top_tips?.text = entity.alert?.replace("\n", "")
                                setTimerLayoutGone()

                            }
                        }
                    }
                }

            override fun onFailure(e: Throwable, code: String, errorMsg: String) {
            }
        })

    }

    /**
     * The bar's maximum is delay, so progress counts seconds: delay 10 after four ticks shows 4 of
     * 10.
     */
    private fun setTimerLayoutView(alert: String) {
        id_activity_web_timer_layout?.visibility = View.VISIBLE
        id_activity_web_timer_desc?.text = alert

        id_activity_web_timer_progress?.setMaxProgress(delay)
        id_activity_web_timer_progress?.setProgress(0)
    }

    private fun setTimerLayoutGone() {
        id_activity_web_timer_layout?.visibility = View.GONE
        id_activity_web_timer_progress?.setProgress(0)
    }


    /**
     * 跳转到其他应用判断
     */
    private fun isInstall(intent: Intent): Boolean {
        val context = AppliContext.get()
        val packageManager = context.packageManager
        val list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return list!!.size > 0
    }

    /**
     * Returning true consumes the back key, so the page can block leaving while isKeyEnabled is
     * set.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK ->                 //监听返回键
                return if (isKeyEnabled) true else super.onKeyDown(keyCode, event)

            else ->                 //不做任何改变，返回自身按键值
                return super.onKeyDown(keyCode, event)

        }
    }

    /**
     * Refuses while counting, after delay is reached or after payment; any running interval is
     * cancelled and a new one begins only from INIT.
     */
    private fun startTimer() {
        if (status == OVER)
            return
        if (status == ING)
            return
        if (status == STOP)
            return
        RxTimerUtil.cancel()
        if (status == INIT) {
            beginTimer()
        }
    }

    /**
     * Each one-second tick adds one; when mCurrentTime reaches delay the interval stops and the
     * reward is requested for mPageUrl, with EXTERNAL_SDK_AD_TYPE for levels 1 and 2 and type 201
     * otherwise. With delay 0 the first tick already requests it.
     */
    private fun beginTimer() {
        status = ING
        RxTimerUtil.interval(1000, object : RxTimerUtil.IRxNext {
            override fun doNext(number: Long) {
                mCurrentTime++
                if (TextUtils.equals(alertRenderType, "1")) {
                    id_activity_web_timer_progress?.setProgress(mCurrentTime)
                }
                if (mCurrentTime >= delay) {
                    RxTimerUtil.cancel()
                    status = STOP
                    if (incentive_level == 1)
                        mJavaInterFace?.addCoin(mPageUrl ?: return, CoinEntity.EXTERNAL_SDK_AD_TYPE)
                    else if (incentive_level == 2)
                        mJavaInterFace?.addCoin(mPageUrl ?: return, CoinEntity.EXTERNAL_SDK_AD_TYPE)
                    else
                        mJavaInterFace?.addCoin(mPageUrl ?: return, 201)
                }
            }
        })

    }


    /**
     * A touch starts the countdown without resetting mCurrentTime, and the event is always passed
     * on to the views.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (TextUtils.equals(timeTrigger, "1") && (incentive_level == 7 || incentive_level == 8 || incentive_level == 3)) {
            if (status == INIT) {
                startTimer()
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
