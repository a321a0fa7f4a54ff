/*
 * Shows novel pages in a full-screen WebView and connects their JavaScript calls, made through
 * JsNovelHolder under the name "novel", to presenters for history, collections, user info and
 * reading rewards. Reading time is kept as a start timestamp in SettingPreference. The first
 * scroll starts the timer, and when a page starts loading a URL other than the last finished one,
 * the elapsed time is checked against the configured novel duration and may request a reward.
 * onPageFinished records the URL and clears the timer, so each chapter is timed on its own. An
 * action of 2 marks an explanation page, which has no presenters and is never timed.
 */
package com.ym.orchard.page.bookshelf.view

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.umeng.analytics.MobclickAgent
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.adapter.JsNovelHolder
import com.ym.orchard.page.bookshelf.contract.HistoryContract
import com.ym.orchard.page.bookshelf.contract.NovelWebConract
import com.ym.orchard.page.bookshelf.presenter.HistoryPresenter
import com.ym.orchard.page.bookshelf.presenter.NovelWebPresenter
import com.ym.orchard.utils.webview.ShowNovelWebview
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.net.model.data.NovelRewardEntity
import com.renlabex.cms.utils.DateUtils
import com.renlabex.cms.utils.SettingPreference
import kotlinx.android.synthetic.main.layout_show_novel_webview.*
import org.json.JSONObject

import java.util.Date

/**
 * Also Parcelable: the parcel constructor must read fields in exactly the order writeToParcel
 * writes them.
 */
class ShowNovelActivity() : BaseActivity(), JsNovelHolder.JsNovelInteface, HistoryContract.View, NovelWebConract.View, ShowNovelWebview.OnScrollChangeListener, Parcelable {

    //------------System-----------------------------------------
    var version = Build.VERSION.SDK_INT

    //---------Setting-------------------------------------------
    var txt: String? = ""
    /**
     * True from starTimer until stopTimer, so repeated scroll events do not reset the stored start
     * time.
     */
    var isTimer = false
    /**
     * Holds the URL of the last finished page; onPageStarted compares new loads against it to
     * detect a move to another chapter.
     */
    var webUrl: String? = ""
    /**
     * A value of 2 means an explanation page: no presenters, no timing and no rewards.
     */
    var action: Int? = 0
    /**
     * Set by onNovelKeyDown and cleared by the next onPageStarted, so a back navigation never
     * earns a reward.
     */
    var isGoBack = false

    constructor(parcel: Parcel) : this() {
        version = parcel.readInt()
        txt = parcel.readString()
        isTimer = parcel.readByte() != 0.toByte()
        webUrl = parcel.readString()
        // Read with readValue to match writeValue, so a null action survives the round trip.
        action = parcel.readValue(Int::class.java.classLoader) as? Int
        isGoBack = parcel.readByte() != 0.toByte()
    }

    override fun layoutID(): Int {
        return R.layout.layout_show_novel_webview
    }

    override fun before() {
        super.before()
        setNeedGoneNavigationBar(true)
        // Hides the status bar, and together with the navigation-bar flags gives the reader the
        // whole screen.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        //透明导航栏
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }

    override fun init() {
        initView()
        initData()
    }

    /**
     * Runs after initView, so the first page load has already been requested before webUrl is set.
     * When action is 2 both presenters stay null, and every `?.` call on them does nothing.
     */
    fun initData() {
        webUrl = intent.getStringExtra("url")
        action = intent.getIntExtra("action", 0)
        if (action != 2) {
            mHistoryPresenter = HistoryPresenter(this)
            mNovelWebPresenter = NovelWebPresenter(this)
        }
    }

    /**
     * Stores the ad flag and toggles the time view; while that view is visible, scrolling starts
     * no timer and no reward is requested.
     */
    fun showView(isShow: Boolean){
        SettingPreference.setIsShowAd(isShow)
        if (isShow == true){
            layout_show_time_view.visibility = View.VISIBLE
        }else{
            layout_show_time_view.visibility = View.GONE
        }
    }

    fun initView() {
        layout_show_time_view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Opens a second instance of this activity with the explanation URL and action 2,
                // so that page is never timed.
                val intent = Intent()
                intent.setClass(this@ShowNovelActivity, ShowNovelActivity::class.java)
                intent.putExtra("url", SettingPreference.getExplainUrl())
                intent.putExtra("action", 2)
                startActivity(intent)
            }

        })
        initWebView()
    }

    fun initWebView() {
        mJsNovelHolder = JsNovelHolder(this, showNovelWebview, this)
        showNovelWebview.clearCache(true)
        // Pages reach JsNovelHolder through the global object "novel".
        showNovelWebview.addJavascriptInterface(mJsNovelHolder, "novel")
        showNovelWebview.loadUrl(intent.getStringExtra("url"))
        showNovelWebview.setOnScrollChangeListener(this)
        showNovelWebview!!.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                System.out.println("onLoadResource webUrl:" + webUrl)
                System.out.println("onLoadResource url:" + url)
                //如果当前是阅读阶段，判断是否加载了下个章节
                if (action != 2 && isGoBack == false) {
                    // An exact, case-sensitive match means a reload of the same URL is not counted
                    // as a new chapter.
                    if (!url.equals(webUrl,false)) {
                        var start = SettingPreference.getTime()
                        val end = Date().time
                        // For example, with a configured duration of 30 and a result of 45, the
                        // checks below pass and addRewards(45) is called.
                        var gg = DateUtils.getOffectSecond(start, end)
                        System.out.println("开始时间:" + start)
                        System.out.println("结束时间时间:" + end)
                        System.out.println("停留时间:" + gg)
                        System.out.println("类型转换:" + gg.toInt())
                        //如果没有开始时间，则判断看过本章节
                        if (start <= 0) {
                            System.out.println("没有开始时间--判断为看过本章节" + start)
                            return
                        }
                        // No reward is given while the time view is shown.
                        if (layout_show_time_view.visibility != View.VISIBLE) {
                            if (SettingPreference.getNovelDuration() <= gg.toInt()) {
                                if (!isGoBack) {
                                    addRewards(gg.toInt())
                                }

                            }
                        }
                    }
                    super.onPageStarted(view, url, favicon)
                } else {
                    // Reached for back navigation or explanation pages; clearing the flag lets the
                    // next forward load be timed again.
                    isGoBack = false
                }
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Records the loaded URL as the current chapter and clears the timer, so timing
                // resumes only on the next scroll.
                webUrl = url
                stopTimer()
            }
        })

        showNovelWebview!!.setWebChromeClient(object : WebChromeClient() {

            // 以下是WebView提供处理js的javaScript的alert、confirm和prompt三个对话框为默认样式的工具方法，
            // 要自定义这些样式和行为，只需复写以下的方法
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return super.onJsAlert(view, url, message, result)
            }

            override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return super.onJsConfirm(view, url, message, result)
            }

            override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
                return super.onJsPrompt(view, url, message, defaultValue, result)
            }
        })

        if (showNovelWebview != null) {
            showNovelWebview.setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                    // Back closes the page but returns false so the event is not consumed; every
                    // other key returns true.
                    when (keyCode) {
                        KeyEvent.KEYCODE_BACK -> {
                            //返回键关闭页面
                            finish()
                            return false
                        }

                    }
                    return true
                }
            })
        }


    }

    /**
     * The id is only logged; the current txt is passed to the page's novelcontent function.
     */
    fun putJsType(id: String) {
        System.out.println("putJsType:" + id)
        showNovelWebview.loadUrl("javascript:novelcontent(" + jsString(txt) + ")")
    }

    private fun jsString(value: String?): String {
        return JSONObject.quote(value.toString()).replace("%", "\\u0025")
    }

    /****
     * 用户信息更新
     */
    override fun putJsTxt(isShow: Boolean, txt: String) {
        System.out.println("putJsTxt-------------" + txt + "-----")
        // Reacts only when isShow is true and the text is exactly "updataUserInfo".
        if (isShow && TextUtils.equals("updataUserInfo", txt)) {
            mNovelWebPresenter?.requestUserInfo()
        }
    }

    override fun updataUserInfoSuc() {
        // Calls the page's own onResume function so it can refresh after the user info update.
        showNovelWebview.loadUrl("javascript:onResume()")
    }

    override fun updataUserInfoFaild() {
    }

    /****
     * 小说收藏
     */
    override fun putJsCollectionOfNovels(id: String, txt: String) {
        System.out.println("putJsCollectionOfNovels:" + id)
        // Kept so the success or failure callback can return the same text to the page.
        this.txt = txt
        mNovelWebPresenter?.requestCollectDeleteData(id)
    }

    /****
     * 添加【阅读】历史记录
     */
    override fun putJsHistoryOfNovels(id: String, chapterId: String, txt: String) {
        System.out.println("putJsHistoryOfNovels:" + id)
        // Collection and history requests share txt; whichever call came last sets the text both
        // callbacks send back.
        this.txt = txt
        //添加和删除是两个接口！！！
        mHistoryPresenter?.requestHistoryAddData(id, chapterId)
    }

    override fun getCollectDeleteDataFail() {
        System.out.println("getCollectDeleteDataFail")
        showNovelWebview.loadUrl("javascript:onApiFail(" + jsString(txt) + ")")
    }

    override fun getCollectDeleteDataSuc(result: NovelCollectEntity?) {
        System.out.println("getCollectDeleteDataSuc" + result?.toString())
        showNovelWebview.loadUrl("javascript:onApiSuc(" + jsString(txt) + ")")
    }

    override fun getHistoryDataFail() {
        System.out.println("getHistoryDataFail")
        showNovelWebview.loadUrl("javascript:onApiFail(" + jsString(txt) + ")")
    }

    /**
     * Sends txt to the page again before the default handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        System.out.println("onActivityResult========")
        putJsType("1")
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getHistoryDataSuc(result: List<NovelEntity>) {
        System.out.println("getHistoryDataSuc" + result.toString())
        showNovelWebview.loadUrl("javascript:onApiSuc(" + jsString(txt) + ")")
    }

    override fun getHistoryDeleteFail() {

    }

    override fun getHistoryDeleteSuc() {
    }

//=========阅读小说相关==================================================================================//

    var mNovelWebPresenter: NovelWebConract.Presenter? = null
    var mHistoryPresenter: HistoryContract.Presenter? = null
    var mJsNovelHolder: JsNovelHolder? = null

    /***
     * OnScrollChangeListener
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {

        // Explanation pages are never timed.
        if (action == 2) {
            return
        }

        // Starts the timer only on the first scroll after a reset, and only while the time view is
        // gone.
        if (layout_show_time_view.visibility == View.GONE) {
            if (!isTimer) {
                System.out.println("开始滚动")
                starTimer()
            }
        }

    }

    override fun onPageTop(l: Int, t: Int, oldl: Int, oldt: Int) {
    }

    override fun onPageEnd(l: Int, t: Int, oldl: Int, oldt: Int) {
    }

    /**
     * 返回键按下
     */
    override fun onNovelKeyDown(keyCode: Int, event: KeyEvent?) {
        // Marks the next page start as back navigation and resets the timer, so the time spent
        // does not count toward a reward.
        if (action == 2) {
            return
        }
        isGoBack = true
        stopTimer()
    }

    /***
     * 设置手机应用亮度
     */
    override fun setBrightness(index: Int) {
        changeAppBrightness(this, index)
    }


    /**
     * Stores the current epoch milliseconds in SettingPreference, where onPageStarted reads it as
     * the reading start.
     */
    fun starTimer() {
        System.out.println("开始计时")
        isTimer = true
        SettingPreference.setTime(Date().time)
        System.out.println("测试：" + SettingPreference.getTime())
    }

    fun stopTimer() {
        // Zero is the value onPageStarted treats as "no timing in progress".
        SettingPreference.setTime(0L)
        System.out.println("关闭计时:" + SettingPreference.getTime())
        isTimer = false
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
    }

    fun addRewards(playTime: Int?) {
        // Sends the device IMEI, the package name and the elapsed time; nothing happens when the
        // presenter is null.
        mNovelWebPresenter?.requstRewards(SettingPreference.getImei(), getPackageName(), playTime)
    }

    override fun apiClientPost(url: String, tag: String) {
    }

    override fun apiClientGet(url: String, tag: String) {
    }

    override fun callbackSuc(result: NovelRewardEntity?) {
    }

    override fun callbackFail() {
    }

    override fun callbackTaskSuc() {
    }

    override fun callbackTaskFail() {
    }

    override fun onResume() {
        super.onResume()
        // The analytics session follows the activity's resume and pause.
        MobclickAgent.onResume(applicationContext)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(applicationContext)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the parcel constructor: version, txt, isTimer, webUrl, action,
     * isGoBack.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(version)
        parcel.writeString(txt)
        parcel.writeByte(if (isTimer) 1 else 0)
        parcel.writeString(webUrl)
        parcel.writeValue(action)
        parcel.writeByte(if (isGoBack) 1 else 0)
    }

    /**
     * Rebuilds instances through the parcel constructor, as Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<ShowNovelActivity> {
        override fun createFromParcel(parcel: Parcel): ShowNovelActivity {
            return ShowNovelActivity(parcel)
        }

        override fun newArray(size: Int): Array<ShowNovelActivity?> {
            return arrayOfNulls(size)
        }
    }

}
