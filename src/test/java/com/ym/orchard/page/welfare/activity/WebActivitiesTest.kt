/*
 * Opens the H5 task pages through JumpUtils, as a tapped task does, and reports their loads and
 * scrolls by hand, since the WebView here fetches nothing. Each task is a NewsEntity whose
 * incentive_level chooses the page and its rule: level 1 pays for dwell time, level 2 for reaching
 * a URL that matches deep_url_re, level 3 for reading after a scroll, and level 9 opens the
 * preview page with its browse bar. Payouts are seen in the coin toast and in Welfare.coins(), and
 * the script bridge registered as "novel" is called directly.
 */
package com.ym.orchard.page.welfare.activity

import android.app.Application
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.ym.orchard.R
import com.ym.orchard.page.welfare.Welfare
import com.ym.orchard.page.welfare.presenter.NewWebPresenter
import com.ym.orchard.utils.JumpUtils
import com.ym.orchard.page.bookshelf.widget.TimerReadProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The H5 task pages: the WebView fetches nothing here, so the test reports the page's load and scrolls as the WebView would. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebActivitiesTest {
    /**
     * A getter, so each use reads the current shadow of the application, whose queue holds the
     * activities JumpUtils starts.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /**
     * Reads the coin count from the custom toast's view; null if there is no toast or the view
     * lacks that field.
     */
    private fun coinToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.id_dialog_coins_num)?.text?.toString()

    /**
     * Builds a task entity with opentype 2 and slot id task-<sid>; the block runs last, so it can
     * set or override any field.
     */
    private fun task(level: Int, sid: Int, url: String, more: NewsEntity.() -> Unit = {}) = NewsEntity().apply {
        opentype = 2; this.sid = sid; slot_id = "task-$sid"; title = "任务"; this.url = url; incentive_level = level; more()
    }

    @Test
    fun webActivityPaysForTheDwellTimeThenForAMatchingUrl() {
        Welfare.login("13800001404")
        JumpUtils.adJump(task(1, 501, "http://h5.example/task/501") { delay = 2; alert = "浏览2秒领金币"; alertRenderType = "1" })
        // Only create() at first, so the loaded URL is checked before the activity starts.
        val controller = Robolectric.buildActivity(WebActivity::class.java, app.nextStartedActivity).create()
        val page = controller.get()
        val web = shadowOf(page.findViewById<WebView>(R.id.webview))
        assertEquals("http://h5.example/task/501", web.lastLoadedUrl)
        controller.start().resume().visible()
        val js = web.getJavascriptInterface("novel") as WebActivity.WebJavaScriptInterface
        // The bridge reports the task's incentive level to the page's script.
        assertEquals(1, js.getIncentiveLevel())
        web.webViewClient.onPageFinished(page.findViewById(R.id.webview), "http://h5.example/task/501")
        web.webChromeClient.onProgressChanged(page.findViewById(R.id.webview), 100)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.id_activity_web_timer_layout).visibility)
        assertEquals("浏览2秒领金币", page.findViewById<TextView>(R.id.id_activity_web_timer_desc).text.toString())
        // With a delay of 2 the dwell timer pays 20 coins and then hides its layout.
        Welfare.waitFor { coinToast() == "阅读奖励  金币+20" }
        assertEquals(View.GONE, page.findViewById<View>(R.id.id_activity_web_timer_layout).visibility)
        assertEquals(20, Welfare.coins())
        // a link to another host's page: that page gets no bridge; back on the task's page, it has it again
        web.pushEntryToHistory("http://h5.example/task/501")
        // false lets the WebView load the other host's page itself.
        assertFalse(web.webViewClient.shouldOverrideUrlLoading(page.findViewById(R.id.webview), "http://other.example/page"))
        web.pushEntryToHistory("http://other.example/page")
        assertNull(web.getJavascriptInterface("novel"))
        page.onBackPressed()
        // Going back restores the same bridge object, not a new one.
        assertSame(js, web.getJavascriptInterface("novel"))
        js.setKeyEnabled(true) // the page takes the back key and hides the title bar
        assertEquals(View.GONE, page.findViewById<View>(R.id.id_activity_web_titlebar).visibility)
        // With the key enabled, the activity consumes the back key.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))

        // URL match: a page that does not match pays nothing, the matching one pays at once
        ShadowToast.reset()
        JumpUtils.adJump(task(2, 501, "http://h5.example/task/list") { deep_url_re = "http://h5\\.example/task/done/.*" })
        val match = Robolectric.buildActivity(WebActivity::class.java, app.nextStartedActivity).setup().get()
        val view = match.findViewById<WebView>(R.id.webview)
        shadowOf(view).pushEntryToHistory("http://h5.example/task/list")
        shadowOf(view).webViewClient.onPageFinished(view, "http://h5.example/task/list")
        Welfare.pause(500)
        // The list page does not match deep_url_re, so no payout toast appears within 500 ms.
        assertEquals(null, coinToast())
        view.loadUrl("http://h5.example/task/done/7")
        shadowOf(view).pushEntryToHistory("http://h5.example/task/done/7")
        shadowOf(view).webViewClient.onPageFinished(view, "http://h5.example/task/done/7")
        Welfare.waitFor { coinToast() == "阅读奖励  金币+20" }
        // 20 from the dwell task plus 20 from the match gives 40.
        assertEquals(40, Welfare.coins())
    }

    @Test
    fun newWebActivityStartsItsReadingTimerOnAScrollAndPays() {
        Welfare.login("13800001405")
        // An empty URL makes the page toast and finish at once.
        JumpUtils.jumpH5ReadActivity("", "空", "task-601", "601") // a task without its page
        val empty = Robolectric.buildActivity(NewWebActivity::class.java, app.nextStartedActivity).setup().get()
        assertEquals("url is null", ShadowToast.getTextOfLatestToast())
        assertTrue(empty.isFinishing)

        JumpUtils.adJump(task(3, 601, "http://h5.example/read/601"))
        val page = Robolectric.buildActivity(NewWebActivity::class.java, app.nextStartedActivity).setup().get()
        val view = page.findViewById<WebView>(R.id.webview)
        val web = shadowOf(view)
        assertEquals("http://h5.example/read/601", web.lastLoadedUrl)
        val js = web.getJavascriptInterface("novel") as NewWebPresenter.NewWebJavaScriptInterface
        js.setVideoSrc("http://h5.example/v.mp4")
        // The video source set by the script is kept and read back.
        assertEquals("http://h5.example/v.mp4", js.getVideoSrc())
        js.setKeyEnabled(true)
        // The title bar hides on a later pass of the main looper, hence the poll.
        Welfare.waitFor { page.findViewById<View>(R.id.id_activity_web_titlebar).visibility == View.GONE }
        web.webViewClient.onPageStarted(view, "http://h5.example/read/601", null)
        web.webViewClient.onPageFinished(view, "http://h5.example/read/601")
        // After the load the timer layout shows its prompt; counting waits for a scroll.
        Welfare.waitFor { page.findViewById<TextView>(R.id.id_activity_web_timer_desc).text.toString() == "滑动阅读2秒领金币" }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.id_activity_web_timer_layout).visibility)
        view.scrollTo(0, 300) // the reader scrolls: the timer starts
        // The progress reaches 1 when the 2-second timer has run.
        Welfare.waitFor { page.findViewById<TimerReadProgressBar>(R.id.id_activity_web_timer_progress).progress == 1 }
        Welfare.waitFor { coinToast() == "阅读奖励  金币+20" }
        Welfare.waitFor { page.findViewById<View>(R.id.id_activity_web_timer_layout).visibility == View.GONE } // this page is paid
        assertEquals(20, Welfare.coins())
    }

    @Test
    fun previewWebActivityFillsItsBrowseBarWhileScrolledAndPays() {
        Welfare.login("13800001406")
        JumpUtils.adJump(task(9, 701, "http://h5.example/browse/701"))
        // Level 9 opens the preview page rather than WebActivity.
        val page = Robolectric.buildActivity(PreviewWebActivity::class.java, app.nextStartedActivity).setup().get()
        val view = page.findViewById<WebView>(R.id.id_activity_preview_web)
        val bar = page.findViewById<ProgressBar>(R.id.id_activity_preview_progress)
        assertEquals("http://h5.example/browse/701", shadowOf(view).lastLoadedUrl)
        view.scrollTo(0, 100) // before the page has started: nothing counts
        Welfare.pause(500)
        assertEquals(0, bar.progress)

        shadowOf(view).webViewClient.onPageStarted(view, "http://h5.example/browse/701", null)
        // Once the page has started, the bar shows 0 of 2 completions.
        Welfare.waitFor { page.findViewById<TextView>(R.id.id_activity_preview_progress_text).text.toString() == "完成0次 共2次" }
        // The bar's max is 5.
        assertEquals(5, bar.max)
        assertEquals("滑动页面开始计时", page.findViewById<TextView>(R.id.id_activity_preview_progress_title).text.toString())
        view.scrollTo(0, 400)
        Welfare.waitFor { page.findViewById<TextView>(R.id.id_activity_preview_progress_time).text.toString() == "00:03" }
        Welfare.waitFor { coinToast() == "奖励金币+20" }
        Welfare.waitFor { page.findViewById<TextView>(R.id.id_activity_preview_progress_text).text.toString() == "完成1次 共2次" }
        // A completion pays 20 coins, counts 1 of 2 and empties the bar for the next round.
        assertEquals(0, bar.progress)
        assertEquals(20, Welfare.coins())
    }
}
