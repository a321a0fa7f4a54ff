/*
 * Exposes a JavaScript bridge to a novel-reading WebView: each @JavascriptInterface method can be
 * called by page script, and most of them pass the event to the JsNovelInteface callback. WebView
 * runs these methods on a background thread, so the forwarding calls are posted through
 * act?.runOnUiThread. If act is null, nothing is forwarded. Several events share putJsTxt, and its
 * second argument is a tag such as "getBack" or "isEnabled" that tells the receiver which event
 * fired.
 */
package com.ym.orchard.page.bookshelf.adapter

import android.app.Activity
import android.content.Intent
import android.webkit.WebView

import com.ym.orchard.page.user.activity.FeedBackActivity
import com.ym.orchard.page.welfare.fragment.JavaInterface
import com.renlabex.cms.common.AppliContext

class JsNovelHolder(act: Activity, var webview: WebView, val mJsNovelInteface: JsNovelInteface) : JavaInterface(act, webview) {
	init {
		// Stores the activity in the act field declared by JavaInterface; every method below
		// reaches the UI thread or starts activities through that field.
		this.act = act
	}

	@android.webkit.JavascriptInterface
	fun showView(isShow: Boolean, txt: String) {
		println("showView:" + isShow)
	}

	@android.webkit.JavascriptInterface
	fun saveCollectionOfNovels(id: String, txt: String) {
		println("collectionOfNovels$id")
		act?.runOnUiThread {
			if (mJsNovelInteface != null) {
				mJsNovelInteface.putJsCollectionOfNovels(id , txt)
			}
		}
	}
	@android.webkit.JavascriptInterface
	fun setBrightness(index: Int) {
		println("collectionOfNovels$index")
		act?.runOnUiThread {
			if (mJsNovelInteface != null) {
				mJsNovelInteface.setBrightness(index)
			}
		}
	}

	@android.webkit.JavascriptInterface
	fun historyOfNovels(id: String, chapterId: String, txt: String) {
		println("historyOfNovels$id")
		act?.runOnUiThread {
			if (mJsNovelInteface != null) {
				mJsNovelInteface.putJsHistoryOfNovels(id , chapterId, txt)
			}
		}
	}

	/**
	 * Receives the bridge events on the UI thread; putJsTxt carries the flag and tag events that
	 * have no method of their own.
	 */
	interface JsNovelInteface {
		fun putJsHistoryOfNovels(id: String, chapterId: String,  txt: String)
		fun putJsCollectionOfNovels(id: String,   txt: String)
		fun putJsTxt(isShow: Boolean, txt: String)
		fun apiClientGet(url: String, tag: String)
		fun apiClientPost(url: String, tag: String)
		fun setBrightness(index: Int)
	}


	@android.webkit.JavascriptInterface
	fun jumpFeedBack() {
		// The Intent is built from the application context rather than the activity, and
		// FLAG_ACTIVITY_NEW_TASK is added alongside it.
		val intent = Intent(AppliContext.get(), FeedBackActivity::class.java)
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		// Request code 1 is what the activity's result handler receives when the feedback screen
		// returns.
		act?.startActivityForResult(intent, 1)
	}

	@android.webkit.JavascriptInterface
	fun getBack() {
		println("getBack------------------")
		act?.runOnUiThread {
			if (mJsNovelInteface != null) {
				mJsNovelInteface.putJsTxt(true, "getBack")
			}
		}
	}

	@android.webkit.JavascriptInterface
	fun isHiedTitleBar(isHiedTitleBar: String) {
		act?.runOnUiThread {
			println("isHiedTitleBar$isHiedTitleBar")
			// String.toBoolean is true only for "true" in any letter case, so "1", "yes" or "" all
			// report false.
			val isTitleBar = isHiedTitleBar.toBoolean()
			if (mJsNovelInteface != null) {
				mJsNovelInteface.putJsTxt(isTitleBar, "isHiedTitleBar")
			}
		}
	}

	@android.webkit.JavascriptInterface
	fun updataUserInfo() {

		act?.runOnUiThread {
			println("updataUserInfo------------------")
			if (mJsNovelInteface != null) {
				mJsNovelInteface.putJsTxt(true, "updataUserInfo")
			}
		}
	}

	@android.webkit.JavascriptInterface
	fun setKeyEnabled(isEnabled: Boolean) {
		act?.runOnUiThread {
			println("isEnabled------------------$isEnabled")
			if (mJsNovelInteface != null) {
				mJsNovelInteface.putJsTxt(isEnabled, "isEnabled")
			}
		}
	}
}
