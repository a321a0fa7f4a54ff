/*
 * Shows a help page in a ShowNovelWebview, loading the URL passed in the "url" intent extra. init
 * wires the back icon to finish and then sets up the web view. The cache is cleared and the page
 * is loaded, then a plain WebViewClient and a WebChromeClient that defers every dialog to the
 * default are attached. A JsNovelHolder is exposed to page scripts as "novel", with every callback
 * doing nothing.
 */
package com.ym.orchard.page.user.activity

import android.content.Intent
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.adapter.JsNovelHolder
import com.ym.orchard.utils.webview.ShowNovelWebview
import com.renlabex.cms.common.BaseActivity

class HelpActivity : BaseActivity() {

    override fun init() {
        var itemWebviewBackImg: ImageView? = findViewById(R.id.item_webview_back_img)
        if(itemWebviewBackImg != null){
            itemWebviewBackImg.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    finish()
                }
            })
        }

        initWebView()
    }

    override fun layoutID(): Int {
        return R.layout.activity_help
    }

    fun initWebView() {
        // Clearing the cache, with true so disk files go too, makes the page fetch fresh content.
        // The view is looked up again on each line rather than held in a local.
        findViewById<ShowNovelWebview>(R.id.id_webview).clearCache(true)
        // A missing extra gives null, which is passed straight to loadUrl.
        var url: String? = getIntent().getStringExtra("url");
        findViewById<ShowNovelWebview>(R.id.id_webview).loadUrl(url)
        // An empty WebViewClient subclass is enough for links clicked in the page to load inside
        // this view instead of an external browser.
        findViewById<ShowNovelWebview>(R.id.id_webview).setWebViewClient(object : WebViewClient() {
        })
        findViewById<ShowNovelWebview>(R.id.id_webview).setWebChromeClient(object : WebChromeClient() {

            // Each of these overrides only returns the super result, so alert, confirm and prompt
            // keep the default WebChromeClient handling.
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
        // Page scripts reach this bridge as window.novel. Every callback below is empty, so calls
        // routed to them have no effect on this screen.
        findViewById<ShowNovelWebview>(R.id.id_webview)?.addJavascriptInterface(JsNovelHolder(this, findViewById<ShowNovelWebview>(R.id.id_webview), object : JsNovelHolder.JsNovelInteface{
            override fun apiClientPost(url: String, tag: String) {
            }

            override fun apiClientGet(url: String, tag: String) {
            }

            override fun setBrightness(index: Int) {
            }

            override fun putJsTxt(isShow: Boolean, txt: String) {
            }

            override fun putJsCollectionOfNovels(id: String, txt: String) {
            }

            override fun putJsHistoryOfNovels(id: String, chapterId: String, txt: String) {

            }

        }), "novel");
    }

    /**
     * A child activity started with request code 1 closes this screen when it returns, whatever
     * its result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            finish()
        }
    }
}
