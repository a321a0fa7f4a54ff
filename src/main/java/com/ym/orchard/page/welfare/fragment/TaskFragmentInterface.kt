/*
 * Exposes showLoading and hideLoading to page script through the JavaInterface base, which also
 * receives the activity and WebView. Bridge calls arrive off the main thread. Each method
 * therefore posts to the activity's UI thread before telling the Callback to show or hide loading.
 */
package com.ym.orchard.page.welfare.fragment

import android.app.Activity
import android.webkit.JavascriptInterface
import android.webkit.WebView

class TaskFragmentInterface(act: Activity, callback: Callback, web: WebView) : JavaInterface(
    act,web
) {
    var callback: Callback

    init {
        this.callback = callback
    }

    interface Callback {
        fun onShowLoading(isShow: Boolean)
    }

    @JavascriptInterface
    fun showLoading() {
        act?.runOnUiThread( {
            if (callback != null) {
                callback!!.onShowLoading(true)
            }
        })
    }


    @JavascriptInterface
    fun hideLoading() {
        act?.runOnUiThread ( {
            if (callback != null) {
                callback!!.onShowLoading(false)
            }
        })
    }
}
