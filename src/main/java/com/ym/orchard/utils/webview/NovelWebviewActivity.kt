/*
 * Shows a full-screen WebView page whose URL and optional title come from the launching intent,
 * with a toolbar shown only when a title is given. The page talks back through a JavaScript
 * interface registered as "novel". Its putJsTxt command strings toggle the toolbar, ask the
 * presenter to refresh user info, and take over the Back key. When the presenter reports a
 * successful refresh, the activity calls the page's onResume function, and it calls playVideo
 * after each page load. Umeng analytics are paused and resumed with the activity.
 */
package com.ym.orchard.utils.webview

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.DownloadListener
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.umeng.analytics.MobclickAgent
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.adapter.JsNovelHolder
import com.ym.orchard.page.bookshelf.contract.NovelWebConract
import com.ym.orchard.page.bookshelf.presenter.NovelWebPresenter
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelRewardEntity
import com.renlabex.cms.utils.StatusBarUtils

import kotlinx.android.synthetic.main.layout_webview.*

class NovelWebviewActivity : BaseActivity(), NovelWebConract.View {
    // Set by the page through putJsTxt("isEnabled"); while true, Back is routed to the WebView
    // even when it has no history.
    private var isKeyEnabled = false
    var mNovelWebPresenter: NovelWebConract.Presenter? = null
    var webUrl: String? = ""

    override fun layoutID(): Int {
        return R.layout.layout_webview
    }

    /**
     * 隐藏状态栏和导航栏
     */
    private fun hideStatusNavigationBar() {
        // Below Jelly Bean only the window fullscreen flag is available; newer versions hide both
        // the status and navigation bars through system UI flags on the decor view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { // lower api
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            //for new api versions.
            val decorView = window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

            decorView.systemUiVisibility = uiOptions
        }
    }

    override fun before() {
        super.before()
        hideStatusNavigationBar()
    }

    override fun init() {
        item_webview_back_img?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        item_webview_back_img?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        // A missing title becomes empty, which hides the toolbar a few lines below.
        val title = intent.getStringExtra("title")?:""
        item_webview_head_title?.text = title
        intent.getStringExtra("action")
        setToolBarVisibily(!TextUtils.isEmpty(title))
        // Created before initWebView, since callbacks from the page call requestUserInfo on it.
        mNovelWebPresenter = NovelWebPresenter(this)
        initWebView()
    }

    override fun updataUserInfoSuc() {
        // Notifies the page by invoking its global onResume function once the user-info request
        // succeeds.
        id_webview?.loadUrl("javascript:onResume()")
    }

    override fun updataUserInfoFaild() {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        println("id_webview?.canGoBack():${id_webview?.canGoBack()}")
        println("isKeyEnabled:$isKeyEnabled")
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For example, with no history but isKeyEnabled true, goBack does nothing, yet
            // returning true keeps the activity open.
            return if ((id_webview != null && id_webview.canGoBack()) || isKeyEnabled) {
                id_webview?.goBack()
                true
            } else {
                super.onKeyDown(keyCode, event)
            }

        }
        return super.onKeyDown(keyCode, event)
    }

    fun initWebView() {
        // Passing true also clears disk files, so the URL is fetched fresh.
        id_webview?.clearCache(true)
        id_webview?.loadUrl(intent.getStringExtra("url"))
        id_webview?.webViewClient = object : WebViewClient() {
            // The superclass default cancels the load on a certificate error.
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // 证书错误时取消加载
                super.onReceivedSslError(view, handler, error)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Invokes the page's global playVideo function after every finished load.
                id_webview?.loadUrl("javascript:playVideo()")
            }

        }
        // Downloads are not handled in the WebView; the URL is handed to any browsable app through
        // ACTION_VIEW.
        id_webview?.setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            val contentUrl = Uri.parse(url)
            intent.data = contentUrl
            startActivity(intent);
        })
        id_webview?.webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return super.onJsAlert(view, url, message, result)
            }

            override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return super.onJsConfirm(view, url, message, result)
            }

            override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
                return super.onJsPrompt(view, url, message, defaultValue, result)
            }

        }
        // Exposed to page scripts as window.novel; only putJsTxt does anything here, and the other
        // callbacks are empty.
        id_webview?.addJavascriptInterface(JsNovelHolder(this, id_webview, object : JsNovelHolder.JsNovelInteface {
            override fun apiClientGet(url: String, tag: String) {
            }

            override fun setBrightness(index: Int) {
            }

            override fun putJsTxt(isShow: Boolean, txt: String) {
                // txt works as a command name and isShow as its argument; for isHiedTitleBar, true
                // shows the toolbar and false hides it.
                if (TextUtils.equals(txt, "isHiedTitleBar")) {
                    setToolBarVisibily(isShow)
                }
                if (isShow) {
                    // The user-info refresh is requested only when isShow is true.
                    if (TextUtils.equals("updataUserInfo", txt)) {
                        mNovelWebPresenter?.requestUserInfo()
                    }

                }
                if (TextUtils.equals("isEnabled", txt)) {
                    println("putJsTxt isEnabled:" + isShow)
                    isKeyEnabled = isShow
                    // The back image is hidden only if the toolbar is currently visible; for
                    // example, putJsTxt(true, "isEnabled") with the toolbar shown hides the image
                    // and hands Back to the WebView.
                    if (app_bar_layout != null) {
                        if (app_bar_layout?.visibility == View.VISIBLE) {
                            if (item_webview_back_img != null) {
                                item_webview_back_img?.visibility = if (isShow) View.GONE else View.VISIBLE
                            }
                        }
                    }
                }
            }

            override fun putJsHistoryOfNovels(id: String, chapterId: String, txt: String) {
            }

            override fun apiClientPost(url: String, tag: String) {
            }

            override fun putJsCollectionOfNovels(id: String, txt: String) {
            }

        }), "novel")
    }

    /**
     * 设置沉浸状态栏
     */
    fun setFitsSystemWindows(isFitsSystemWindows: Boolean) {
        // A visible toolbar gets a white status bar and a layout that fits system windows; without
        // it the status bar is transparent and content draws beneath it.
        val resultColor = if (isFitsSystemWindows) R.color.color_white else R.color.transparent
        if (id_activity_webView_layout != null) {
            id_activity_webView_layout?.fitsSystemWindows = isFitsSystemWindows
        }
        StatusBarUtils.transportStatus(this@NovelWebviewActivity, this@NovelWebviewActivity.resources.getColor(resultColor))
    }

    fun setToolBarVisibily(visibilty: Boolean) {
        // Each visibility change also restyles the status bar, keeping it in step with the
        // toolbar.
        setFitsSystemWindows(visibilty)
        if (visibilty) {
            if (app_bar_layout != null) {
                app_bar_layout?.visibility = View.VISIBLE
            }
        } else {
            if (app_bar_layout != null) {
                app_bar_layout?.visibility = View.GONE
            }
        }
    }

    override fun getCollectDeleteDataSuc(result: NovelCollectEntity?) {
    }

    override fun getCollectDeleteDataFail() {
    }

    override fun callbackSuc(result: NovelRewardEntity?) {
    }

    override fun callbackFail() {
    }

    override fun callbackTaskSuc() {
    }

    override fun callbackTaskFail() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result for request code 1 closes this page, whatever the resultCode is.
        if (requestCode == 1) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Passes the application context to Umeng's session tracking, paired with the call in
        // onPause below.
        MobclickAgent.onResume(this.applicationContext)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this.applicationContext)
    }
}
