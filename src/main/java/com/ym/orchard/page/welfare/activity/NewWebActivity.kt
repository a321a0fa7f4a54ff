/*
 * Hosts a web page in a ScrollWebView and pairs it with NewWebPresenter. The activity forwards
 * WebView events to the presenter: scrolls, touches, URL loads, page start and finish, and
 * downloads. The presenter updates the screen through the NewWebContract.View setters for the
 * title, close button, timer and bottom progress bars, tips and a coin dialog. Views are looked up
 * with findViewById on each call rather than cached. Back navigation, from both the on-screen
 * button and the hardware key, steps back through the WebView history before it finishes the
 * activity.
 */
package com.ym.orchard.page.welfare.activity

import android.graphics.Bitmap
import android.net.http.SslError
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.DownloadListener
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.CenterDialog
import com.ym.orchard.page.bookshelf.widget.TimerReadProgressBar
import com.ym.orchard.page.welfare.contract.NewWebContract
import com.ym.orchard.page.welfare.presenter.NewWebPresenter
import com.ym.orchard.utils.webview.MyWebChromeClient
import com.ym.orchard.utils.webview.ScrollWebView
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.utils.StatusBarUtils

class NewWebActivity : BaseActivity(), NewWebContract.View, ScrollWebView.OnScrollChangeListener, DownloadListener {

    /**
     * Null until init runs. Each forwarding call uses ?. and does nothing while the presenter is
     * null.
     */
    private var mPresenter: NewWebContract.Presenter? = null

    override fun init() {
        // Created before initListener attaches the WebView clients, so their callbacks find the
        // presenter set.
        mPresenter = NewWebPresenter(this, this, intent, findViewById<ScrollWebView>(R.id.webview))
        StatusBarUtils.transportStatus(this, R.color.transparent)
        initListener()
    }

    override fun layoutID(): Int {
        return R.layout.activity_new_web
    }

    /**
     * Forwards only the fact that the page scrolled. The offsets are not passed on.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        mPresenter?.onScrollChanged()
    }

    override fun onPageTop(l: Int, t: Int, oldl: Int, oldt: Int) {

    }

    override fun onPageEnd(l: Int, t: Int, oldl: Int, oldt: Int) {
    }

    override fun closePage() {
        finish()
    }

    override fun loadUrl(url: String) {
        findViewById<ScrollWebView>(R.id.webview)?.loadUrl(url)

    }

    /**
     * Writes to the custom title TextView in the layout, not to the window title.
     */
    override fun setTitle(title: String?) {
        findViewById<TextView>(R.id.id_activity_web_title)?.text = title
    }

    override fun setTitleEnabled(visibility: Int) {
        findViewById<RelativeLayout>(R.id.id_activity_web_titlebar)?.visibility = visibility
    }

    /**
     * Exposes the presenter's bridge object to the page's JavaScript under the given name.
     */
    override fun addJavascriptInterface(javaScriptInterface: NewWebPresenter.NewWebJavaScriptInterface, name: String) {
        findViewById<ScrollWebView>(R.id.webview)?.addJavascriptInterface(javaScriptInterface, name)
    }

    override fun setCloseVisibility(visibility: Int) {
        findViewById<TextView>(R.id.id_activity_web_close)?.visibility = visibility
    }

    override fun setTimerDesc(desc: String) {
        findViewById<TextView>(R.id.id_activity_web_timer_desc)?.text = desc
    }

    override fun setTopDesc(desc: String) {
        findViewById<TextView>(R.id.id_activity_web_top_tips)?.text = desc
    }

    override fun setTopDescVisibity(visibility: Int) {
        findViewById<TextView>(R.id.id_activity_web_top_tips)?.visibility = visibility
    }

    /**
     * Tells the presenter about each touch before normal dispatch and returns the normal result,
     * so the presenter observes touches without consuming them.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        mPresenter?.dispatchTouchEvent()
        return super.dispatchTouchEvent(ev)
    }

    override fun setTimerLayoutVisibility(visibility: Int) {
        findViewById<RelativeLayout>(R.id.id_activity_web_timer_layout)?.visibility = visibility
    }

    /**
     * Appends coins to a fixed reward text. For example, coins = 10 shows 阅读奖励  金币+10.
     */
    override fun showCoinsDialog(coins: Int) {
        CenterDialog.showCoinsDialog(this, "阅读奖励  金币+" + coins)
    }

    override fun setTimerMaxProgress(max: Int) {
        findViewById<TimerReadProgressBar>(R.id.id_activity_web_timer_progress)?.maxProgress = max
    }

    override fun updateTimerProgress(progress: Int) {
        findViewById<TimerReadProgressBar>(R.id.id_activity_web_timer_progress)?.progress = progress
    }

    override fun setBottomDesc(desc: String) {
        findViewById<TextView>(R.id.id_activity_web_bottom_tips)?.text = desc
    }

    override fun setBottomVisibity(visibility: Int) {
        findViewById<RelativeLayout>(R.id.id_activity_web_bottom_progress_layout)?.visibility = visibility
    }

    /**
     * Despite the parameter name, this value sets the maximum of the bottom bar.
     */
    override fun setBottomMaxProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.id_activity_web_bottom_progress)?.max = progress
    }

    override fun updateBottomProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.id_activity_web_bottom_progress)?.progress = progress
    }

    override fun setBottomProgressVisibity(visibility: Int) {
        findViewById<ProgressBar>(R.id.id_activity_web_bottom_progress)?.visibility = visibility
    }


    private fun initListener() {

        // Returns false, so the long press is not consumed and the WebView's own long-press
        // handling still runs.
        val listener = object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                val hitTestResult = findViewById<ScrollWebView>(R.id.webview)?.hitTestResult
                if (hitTestResult != null) {
                    when (hitTestResult.type) {
                        WebView.HitTestResult.IMAGE_TYPE -> {

                        }
                        WebView.HitTestResult.IMAGE_TYPE -> {

                        }
                        else -> {

                        }
                    }
                }
                return false
            }
        }

        findViewById<ScrollWebView>(R.id.webview)?.setOnLongClickListener(listener)

        // Goes one page back in the WebView history when there is one, and finishes the activity
        // only when there is none.
        findViewById<RelativeLayout>(R.id.id_activity_web_back_layout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<ScrollWebView>(R.id.webview)?.canGoBack() == true) {
                    findViewById<ScrollWebView>(R.id.webview)?.goBack()
                    return
                }
                finish()
            }

        })

        findViewById<TextView>(R.id.id_activity_web_close)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        findViewById<ScrollWebView>(R.id.webview)?.setOnScrollChangeListener(this)
        findViewById<ScrollWebView>(R.id.webview)?.setDownloadListener(this)

        findViewById<ScrollWebView>(R.id.webview)?.webChromeClient = object : MyWebChromeClient() {
            // Progress below 100 moves the top bar, and reaching 100 hides it.
            override fun onProgressChanged(webView: WebView, newProgress: Int) {
                if (newProgress != 100) {
                    findViewById<ProgressBar>(R.id.id_activity_web_progress)?.progress = newProgress
                } else {
                    findViewById<ProgressBar>(R.id.id_activity_web_progress)?.visibility = View.GONE
                }

            }
        }

        findViewById<ScrollWebView>(R.id.webview)?.webViewClient = object : WebViewClient() {

            // The presenter decides whether to take over a link. True stops the WebView from
            // loading it. False, which is also returned when there is no presenter, lets the
            // WebView load it normally.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return mPresenter?.shouldOverrideUrlLoading(url) ?: false
            }

            override fun onPageFinished(view: WebView, urls: String) {
                super.onPageFinished(view, urls)
                mPresenter?.onPageFinished(urls)
            }

            // Each SSL error cancels the load, so that page is not shown.
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                handler.cancel()
            }

            // The presenter hears of a new page before the default handling runs, while
            // onPageFinished tells it after the default handling.
            override fun onPageStarted(view: WebView, urls: String, favicon: Bitmap?) {
                mPresenter?.onPageStarted(urls)
                super.onPageStarted(view, urls, favicon)
            }

        }

    }


    /**
     * Only the URL reaches the presenter. The user agent, MIME type and content length are
     * dropped.
     */
    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        mPresenter?.onDownloadStart(url)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Logs whether WebView history exists on every key press, not only for the back key.
        println("id_webview?.canGoBack():" + (findViewById<ScrollWebView>(R.id.webview)?.canGoBack()))
        // The back key is consumed when the WebView can go back. Otherwise it falls through to the
        // activity's default key handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键退回
            if (findViewById<ScrollWebView>(R.id.webview)?.canGoBack() == true) {
                findViewById<ScrollWebView>(R.id.webview)?.goBack()
                true
            } else {
                super.onKeyDown(keyCode, event)
            }
        } else {
            super.onKeyDown(keyCode, event)
        }

    }

}
