package com.ym.orchard.page.bookshelf.view

import android.app.Application
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.adapter.JsNovelHolder
import com.ym.orchard.page.user.activity.FeedBackActivity
import com.ym.orchard.page.user.activity.HelpActivity
import com.ym.orchard.utils.webview.NovelWebviewActivity
import local.server.Backend
import local.server.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.ym.orchard.page.main.MainScreen.waitFor

/** The H5 reader pages and their JS bridge `novel`, called as the page calls it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShowNovelTest {
    /**
     * Set by login and read by the assertions on shelf and history.
     */
    private lateinit var backend: Backend
    private lateinit var uid: String
    /**
     * A getter, so it returns the current Robolectric application each time it is read.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun login(phone: String) {
        // Set before any API call, since the app's utilities read the context from here.
        AppliContext.mAppContext = app
        backend = StandIn.start().backend
        ApiClient.userApi.requestCode(phone).blockingFirst()
        // Asks for a code, then logs in with the code the backend kept for this phone, and saves
        // the token for later calls.
        SettingPreference.setToken(ApiClient.userApi.requestCodeLogin(phone, backend.codes[phone]!!).blockingFirst().result!!.data!!.token)
        val user = ApiClient.userApi.getUserInfo().blockingFirst().result!!.data!!
        SettingPreference.saveUserInfo(user)
        uid = user.uid!!
        ApiClient.novelDataApi.addCoins(265, Utils.md5(phone)).blockingFirst() // 100 coins the phone hasn't heard of yet
    }

    /**
     * Fetches the object the WebView registered under the name "novel".
     */
    private fun WebView.novel() = shadowOf(this).getJavascriptInterface("novel") as JsNovelHolder
    /**
     * Each bridge answer shows up here as the newest javascript: URL.
     */
    private val WebView.loaded get() = shadowOf(this).lastLoadedUrl

    @Test
    fun showNovelPageCollectsRecordsHistorySetsBrightnessAndOpensFeedbackAndHelp() {
        login("13800001221")
        val url = "https://h5.novel-host.example/read?bookId=n1002"
        // The screen loads the url from its "url" extra.
        val page = Robolectric.buildActivity(ShowNovelActivity::class.java, Intent(app, ShowNovelActivity::class.java).putExtra("url", url)).setup().get()
        val web = page.findViewById<WebView>(R.id.showNovelWebview)
        assertEquals(url, web.loaded)
        val novel = web.novel()

        novel.saveCollectionOfNovels("n1002", "collect-1")
        // The callback id passed in comes back in onApiSuc once the collect call succeeds.
        waitFor { web.loaded == "javascript:onApiSuc(\"collect-1\")" }
        assertEquals(setOf("n1002"), backend.novels.shelf(uid))
        // a book the shop doesn't have: the page hears of the failure
        novel.saveCollectionOfNovels("n9999", "collect-2")
        // An unknown book makes the same call fail, and the page hears of it through onApiFail
        // with "collect-2".
        waitFor { web.loaded == "javascript:onApiFail(\"collect-2\")" }

        novel.historyOfNovels("n1002", "2", "history-1")
        waitFor { web.loaded == "javascript:onApiSuc(\"history-1\")" }
        // The history keeps the chapter as a number: "2" passed in is stored as 2.
        assertEquals(mapOf("n1002" to 2), backend.novels.history(uid))

        novel.setBrightness(51)
        // 51 out of 0–255 becomes a window brightness of 0.2.
        assertEquals(51 / 255f, page.window.attributes.screenBrightness)

        // This is still 0 because the saved user was read before the server added the 100 coins.
        assertEquals(0, novel.availCoins())
        novel.updataUserInfo()
        // Refreshing the user ends by calling onResume on the page, after which the balance reads
        // 100.
        waitFor { web.loaded == "javascript:onResume()" }
        assertEquals(100, novel.availCoins())
        // getUserInfo returns JSON that includes this user's uid.
        assertTrue(novel.getUserInfo()!!.contains("\"uid\":\"$uid\""))

        novel.jumpFeedBack()
        // The feedback screen is started for a result, so the test can send a result back.
        val feedback = shadowOf(page).nextStartedActivityForResult
        assertEquals(FeedBackActivity::class.java.name, feedback.intent.component!!.className)
        shadowOf(page).receiveResult(feedback.intent, 2, null) // back from the feedback screen
        // Result code 2 makes the page call novelcontent with "history-1", the last callback id
        // this test passed to the bridge.
        assertEquals("javascript:novelcontent(\"history-1\")", web.loaded)

        novel.jumpHelpActivity()
        val help = shadowOf(app).nextStartedActivity
        assertEquals(HelpActivity::class.java.name, help.component!!.className)
        // Help opens with the help URL kept in SettingPreference.
        assertEquals(SettingPreference.getNewHelpUS(), help.getStringExtra("url"))
    }

    @Test
    fun novelWebviewPageTitleBarAndUserInfo() {
        login("13800001222")
        // Unlike the H5 reader, this screen reads an optional "title" extra as well.
        val url = "https://h5.novel-host.example/coins"
        // no title: no title bar
        val bare = Robolectric.buildActivity(NovelWebviewActivity::class.java, Intent(app, NovelWebviewActivity::class.java).putExtra("url", url)).setup().get()
        // With no title extra, the app bar stays hidden.
        assertEquals(View.GONE, bare.findViewById<View>(R.id.app_bar_layout).visibility)

        val page = Robolectric.buildActivity(NovelWebviewActivity::class.java,
                Intent(app, NovelWebviewActivity::class.java).putExtra("url", url).putExtra("title", "金币明细")).setup().get()
        val web = page.findViewById<WebView>(R.id.id_webview)
        assertEquals(url, web.loaded)
        assertEquals("金币明细", page.findViewById<TextView>(R.id.item_webview_head_title).text.toString())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.app_bar_layout).visibility)
        val novel = web.novel()
        // With the string "false" passed in, the bar goes GONE.
        novel.isHiedTitleBar("false")
        assertEquals(View.GONE, page.findViewById<View>(R.id.app_bar_layout).visibility)
        novel.updataUserInfo()
        waitFor { web.loaded == "javascript:onResume()" }
        // The refresh also stores the updated user, with its 100 coins, in SettingPreference.
        assertEquals(100, SettingPreference.getUserInfoData()!!.availCoins)
    }
}
