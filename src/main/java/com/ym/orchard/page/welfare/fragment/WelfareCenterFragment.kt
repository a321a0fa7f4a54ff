/*
 * Hosts a web page whose URL comes from the "url" argument and links it to native code both ways.
 * Page script calls the "android" and "novel" bridges to toggle the loading image, go back or hide
 * the app bar. The fragment calls the page's onUpdate when resumed or lazily loaded while visible,
 * and its onResume when a String arrives on the RxBus tag "WelfareCenterFragment". A load error
 * sets isError, and the next lazyLoad reloads the stored URL.
 */
package com.ym.orchard.page.welfare.fragment

import android.content.Intent
import android.support.design.widget.AppBarLayout
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar

import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.adapter.JsNovelHolder
import com.ym.orchard.utils.webview.ShowNovelWebview
import com.renlabex.cms.common.BaseFragment
import com.renlabex.cms.net.RxBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 *福利中心
 */
class WelfareCenterFragment:
    BaseFragment() {
    /**
     * Kept so that onDestroyView unregisters the same observable that initObservable registered.
     */
    var mHeadReawsNumObservable: Observable<String>? = null
    /**
     * Set by either onReceivedError overload and cleared by lazyLoad when it reloads webUrl.
     */
    private var isError = false
    /**
     * Replaced in initWebView by the "url" argument, which is null when that argument is absent.
     */
    var webUrl : String? = ""
    override fun layoutID(): Int = R.layout.layout_webview


    override fun data() {
        super.data()
        Log.d("WelfareCenterFragment","data")
    }

    /**
     * initWebView reads the view through requireView(), which throws IllegalStateException while
     * getView() is null, so init must run after the fragment's view is set.
     */
    override fun init(view: View?) {
        initWebView()
        initObservable()
    }


    /**
     * The payload is ignored: any post to the tag makes the page run onResume. observeOn moves
     * delivery to the main thread, where WebView calls must happen. The empty error consumer keeps
     * stream errors away from RxJava's global handler.
     */
    fun initObservable() {
        mHeadReawsNumObservable = RxBus.get().register("WelfareCenterFragment", String::class.java)
        mHeadReawsNumObservable?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
            Consumer<String> {
                view?.findViewById<ShowNovelWebview>(R.id.id_webview)?.loadUrl("javascript:onResume ()")
            }, Consumer<Throwable> { })
    }

    /**
     * Clears the flag before reloading, so a second failure can set it again. The onUpdate call
     * that follows also runs right after such a reload.
     */
    override fun lazyLoad() {
        super.lazyLoad()
        if (isError){
            isError = false
            view?.findViewById<ShowNovelWebview>(R.id.id_webview)?.loadUrl(webUrl)
        }
        if (isInitial&&isVisible){
            println("javascript:onUpdate()")
            view?.findViewById<ShowNovelWebview>(R.id.id_webview)?.loadUrl("javascript:onUpdate()")
        }
        Log.d("WelfareCenterFragment","lazyLoad")
    }

    /**
     * Unregisters before super, with the same tag and observable instance used in initObservable.
     */
    override fun onDestroyView() {
        mHeadReawsNumObservable?.let { RxBus.get().unregister("WelfareCenterFragment", it) }
        super.onDestroyView()
    }

    /**
     * Repeats lazyLoad's onUpdate call under the same isInitial and isVisible check, so coming
     * back to the screen also refreshes the page.
     */
    override fun onResume() {
        super.onResume()
        if (isInitial&&isVisible){
            println("javascript:onUpdate()")
            view?.findViewById<ShowNovelWebview>(R.id.id_webview)?.loadUrl("javascript:onUpdate()")
        }
    }

    /**
     * Request code 1 finishes the host activity whatever the resultCode, cancel included.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1){
            mActivity.finish()
        }
    }
    /**
     * clearCache(true) also removes disk files. Loading starts before the WebViewClient and
     * WebChromeClient are set, and the "novel" bridge is added last.
     */
    fun initWebView() {
        requireView().findViewById<ShowNovelWebview>(R.id.id_webview).clearCache(true)
        // Page script reaches TaskFragmentInterface as "android"; loading_img is toggled only through its callback.
        requireView().findViewById<ShowNovelWebview>(R.id.id_webview).addJavascriptInterface(TaskFragmentInterface(
            mActivity,
            object : TaskFragmentInterface.Callback {
                override fun onShowLoading(isShow: Boolean) {
                    if (isShow) {
                        view?.findViewById<ImageView>(R.id.loading_img)?.setVisibility(View.VISIBLE)
                    } else {
                        view?.findViewById<ImageView>(R.id.loading_img)?.setVisibility(View.GONE)
                    }
                }
            },
            requireView().findViewById<ShowNovelWebview>(R.id.id_webview)
        ), "android")
        webUrl = arguments?.getString("url")
        Log.d("WelfareCenterFragment","$webUrl")
        requireView().findViewById<ShowNovelWebview>(R.id.id_webview).loadUrl(webUrl)
        requireView().findViewById<ShowNovelWebview>(R.id.id_webview).webViewClient = object : WebViewClient() {
            // This overload is also reported for failing subresources such as images, so one
            // broken resource is enough to cause a full reload on the next lazyLoad.
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                isError = true
            }
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                isError = true
            }
            // Hides loading_img and clears its drawable, whatever the page script last asked for.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                isShowLoading(false)
            }
        }
        requireView().findViewById<ShowNovelWebview>(R.id.id_webview).webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                return super.onJsAlert(view, url, message, result)
            }

            override fun onJsConfirm(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                return super.onJsConfirm(view, url, message, result)
            }

            override fun onJsPrompt(
                view: WebView?,
                url: String?,
                message: String?,
                defaultValue: String?,
                result: JsPromptResult?
            ): Boolean {
                return super.onJsPrompt(view, url, message, defaultValue, result)
            }

            // Here view is the WebView parameter, so the fragment's view is reached through
            // this@WelfareCenterFragment. Progress 40 makes a GONE bar VISIBLE and sets 40, and
            // 100 hides it. An INVISIBLE bar stays hidden, because only GONE is switched back.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    this@WelfareCenterFragment.view?.findViewById<ProgressBar>(R.id.webView_progressBar)?.visibility = View.GONE//加载完成的进度条消失
                } else {
                    //开始加载的进度条出现
                    if (this@WelfareCenterFragment.view?.findViewById<ProgressBar>(R.id.webView_progressBar)?.visibility == View.GONE) {
                        this@WelfareCenterFragment.view?.findViewById<ProgressBar>(R.id.webView_progressBar)?.visibility = View.VISIBLE
                    }
                    this@WelfareCenterFragment.view?.findViewById<ProgressBar>(R.id.webView_progressBar)?.progress = newProgress
                }
            }
        }
        requireView().findViewById<ShowNovelWebview>(R.id.id_webview)?.let {
            it.addJavascriptInterface(
                JsNovelHolder(
                    mActivity, requireView().findViewById<ShowNovelWebview>(R.id.id_webview
                    ), object : JsNovelHolder.JsNovelInteface {
                        // "getBack" with isShow true steps the WebView back. "isHiedTitleBar"
                        // shows or hides the app bar according to isShow. Any other text is only
                        // printed.
                        override fun putJsTxt(isShow: Boolean, txt: String) {
                            println("--putJsTxt-:$txt-")
                            if (isShow&&TextUtils.equals("getBack",txt)){
                                it.goBack()
                            }
                            if (TextUtils.equals("isHiedTitleBar",txt))
                                setToolBarVisibily(isShow)
                        }

                        override fun setBrightness(index: Int) {

                        }

                        override fun putJsCollectionOfNovels(id: String, txt: String) {

                        }

                        override fun putJsHistoryOfNovels(
                            id: String,
                            chapterId: String,
                            txt: String
                        ) {

                        }

                        override fun apiClientGet(url: String, tag: String) {

                        }

                        override fun apiClientPost(url: String, tag: String) {
                        }

                    }), "novel"
            )
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden app bar also gives up its layout space.
     */
    fun setToolBarVisibily(visibilty: Boolean){
        if (visibilty){
            view?.findViewById<AppBarLayout>(R.id.app_bar_layout)?.visibility=View.VISIBLE
        }else{
            view?.findViewById<AppBarLayout>(R.id.app_bar_layout)?.visibility=View.GONE
        }
    }

    /**
     * Showing changes only visibility. Hiding also sets resource 0, which removes the drawable, so
     * a later show displays only an image set after that.
     */
    fun isShowLoading(isShowLoading: Boolean) {
        if (isShowLoading) {
            if (view?.findViewById<ImageView>(R.id.loading_img) != null) {
                view?.findViewById<ImageView>(R.id.loading_img)?.visibility= View.VISIBLE
            }
        } else {
            if (view?.findViewById<ImageView>(R.id.loading_img) != null) {
                view?.findViewById<ImageView>(R.id.loading_img)?.setImageResource(0)
                view?.findViewById<ImageView>(R.id.loading_img)?.visibility = View.GONE
            }
        }
    }

}
