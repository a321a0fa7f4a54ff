/*
 * Declares the View and Presenter halves of a web page screen. The Presenter's methods mirror
 * WebView client callbacks; shouldOverrideUrlLoading returns a Boolean, as WebViewClient's method
 * of that name does, and onDownloadStart accepts a null URL. The View sets visibility, text and
 * progress for top, bottom and timer areas, with separate max and update methods for each progress
 * bar.
 */
package com.ym.orchard.page.welfare.contract

import com.ym.orchard.page.welfare.presenter.NewWebPresenter

class NewWebContract {

    interface View {
        fun showCoinsDialog(coins: Int)

        fun loadUrl(url: String)

        fun setBottomVisibity(visibility: Int)

        fun updateBottomProgress(progress: Int)

        fun setBottomMaxProgress(progress: Int)

        fun setTimerLayoutVisibility(visibility: Int)

        fun updateTimerProgress(progress: Int)

        fun setTimerMaxProgress(max: Int)

        fun setTimerDesc(desc: String)

        fun setBottomProgressVisibity(visibility: Int)

        fun setBottomDesc(desc: String)

        fun setTitle(title: String?)

        fun setTitleEnabled(visibility: Int)

        fun setCloseVisibility(visibility: Int)

        fun setTopDescVisibity(visibility: Int)

        fun setTopDesc(desc: String)

        /**
         * Takes the presenter's nested NewWebJavaScriptInterface type, so this contract compiles
         * only together with NewWebPresenter.
         */
        fun addJavascriptInterface(
            javaScriptInterface: NewWebPresenter.NewWebJavaScriptInterface,
            name: String
        )

        fun closePage()
    }

    interface Presenter {
        fun shouldOverrideUrlLoading(url: String): Boolean

        fun onScrollChanged()

        fun dispatchTouchEvent()

        fun onPageStarted(newUrl: String)

        fun onPageFinished(url: String)

        fun savePic(path: String)

        fun onDownloadStart(url: String?)
    }
}
