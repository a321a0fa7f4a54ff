/*
 * Opens the feed's first article the way a tap in the feed does, reports the page's load by hand
 * and drives the details screen. The LongPage shadow makes every WebView report a content height
 * of 1500, which the screen cuts to a set height until opened. Swipes are synthetic touch
 * sequences sent to the scrolling layout while the main looper is advanced, so the reading ring
 * fills; the tests then check its payout, the related and ad lists, the red packet, the day's ad
 * and the reading time sent when leaving. The last test turns the network off for one load-more
 * and checks that the same page is asked for again.
 */
package com.ym.orchard.page.welfare.activity

import com.ym.orchard.page.main.MainScreen.waitFor
import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.common.ColorArcProgressBar
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.ApiClient
import com.ym.orchard.R
import com.ym.orchard.page.home.NewsRun
import com.ym.orchard.page.home.activity.NewsActivity
import com.ym.orchard.page.home.adapter.NewsAdapter
import com.ym.orchard.utils.JumpUtils
import local.server.StandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import java.time.Duration

/** The article page opened from the feed, on the stand-in: the page cut and opened, the ring paying for a read, the red packet, the lists, the daily ad, the reading time. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [NewNewsDetailsActivityTest.LongPage::class])
class NewNewsDetailsActivityTest {
    /** A page three screens long, as the article's page is once loaded. */
    @Implements(WebView::class)
    class LongPage : ShadowWebView() {
        /**
         * Listed in the class's Config shadows, this replaces getContentHeight on every WebView
         * built in these tests.
         */
        @Implementation
        protected fun getContentHeight(): Int = 1500
    }

    /** Opens the feed's first article as a tap on it does, and lets the page load. */
    private fun open(): NewNewsDetailsActivity {
        // Fetches feed page 1 through the same API call the feed makes and takes its first
        // article.
        val article = ApiClient.collectDataApi.getNewsData("app/v2/novel/news/fetchWithVideoAndAds", "tuijian", "1", "", "274", "10", "").blockingFirst().result!!.data!![0]
        JumpUtils.newsJump(article)
        val page = NewsRun.started(NewNewsDetailsActivity::class.java)
        val web = page.findViewById<WebView>(R.id.web_view)
        // The WebView loads nothing under Robolectric, so the test only checks which URL was
        // requested.
        assertEquals(article.url, shadowOf(web).lastLoadedUrl)
        // The load is reported by hand in the order a real one ends: progress 100, then page
        // finished.
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        shadowOf(web).webViewClient.onPageFinished(web, article.url)
        return page
    }

    /** A finger moving the page up, or back down. */
    private fun swipe(view: View, up: Boolean) {
        // Up moves the finger from y 400 to 100, so the content scrolls up; down is the reverse.
        val (from, to) = if (up) 400 to 100 else 100 to 400
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, from.toFloat(), 0))
        // Ten MOVE events 10 ms apart, each a tenth of the way; going up, the first is at 400 +
        // (100 - 400) * 1 / 10 = 370.
        for (i in 1..10) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100f, from + (to - from) * i / 10f, 0))
        // The finger lifts at 120 ms, at the end point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100f, to.toFloat(), 0))
    }

    @Test
    fun readingPaysAtAFullRingAndTheListsAdsAndTimeFollow() {
        val backend = NewsRun.login("13800000303")
        AdDataSupport.init(RuntimeEnvironment.getApplication())
        Constant.SdkKey.novel_feed_award_video = "feed-award-video"
        val page = open()
        // The controller of the activity just started is kept, so that leaving can be driven at
        // the end.
        val leave = NewsRun.last
        // the day's ad shows once
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val ad = ShadowDialog.getLatestDialog()
        // a long page is cut at 1.5 screens
        val web = page.findViewById<WebView>(R.id.web_view)
        // Advancing the clock 600 ms lets the work posted after the load run, which cuts the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val open = page.findViewById<View>(R.id.news_details_open_view)
        assertEquals(View.VISIBLE, open.visibility)
        // The cut height is 1.5 screens; a 1920-pixel screen gives 1920 * 3 / 2 = 2880.
        assertEquals(page.resources.displayMetrics.heightPixels * 3 / 2, web.layoutParams.height)

        val related = page.findViewById<RecyclerView>(R.id.recycler_view)
        val list = related.adapter as NewsAdapter
        waitFor { list.list.size == 9 }
        val ads = page.findViewById<RecyclerView>(R.id.recycler_ad_view)
        waitFor { ads.adapter!!.itemCount == 1 }
        assertEquals("详情页广告", NewsRun.row(ads, 0).findViewById<TextView>(R.id.news_detail_ad_title).text.toString())

        // the ring fills while the user reads on; full, it pays the article's coins once
        val ring = page.findViewById<ColorArcProgressBar>(R.id.id_activity_news_details_progress)
        waitFor { page.findViewById<View>(R.id.id_activity_news_details_progress_layout).visibility == View.VISIBLE }
        val coins = NewsRun.coins()
        val scroller = page.findViewById<View>(R.id.scrollableLayout)
        var up = true
        // Each poll swipes the other way and advances 200 ms, so the ring keeps filling, until the
        // balance has risen by this article's 10 coins.
        waitFor {
            swipe(scroller, up)
            up = !up
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            NewsRun.coins() == coins + 10
        }
        // The ring goes back to 0 once it has paid.
        waitFor { ring.progress == 0 }
        // The award count for this kind of award is 1, so the full ring paid once.
        assertEquals(1, ApiClient.newsInfoApi.getAwardData("200").blockingFirst().result!!.data!!.awardNum)
        // opened whole
        open.performClick()
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, web.layoutParams.height)
        assertEquals(View.GONE, open.visibility)

        // the red packet: a reward video, then its coins
        val packet = list.list.indexOfFirst { it.sid == 1934 }
        val row = NewsRun.row(related, packet)
        assertEquals("30 金币奖励", row.findViewById<TextView>(R.id.id_item_redpacket_coins).text.toString())
        // The first row is kept so that the reload can be seen by identity (!==) rather than by
        // count.
        val first = list.list[0]
        row.performClick()
        waitFor { NewsRun.coins() == coins + 30 }
        // the coins reload the first page, whose rows replace those shown; then deleting down to seven rows loads more
        waitFor { list.list.size == 9 && list.list[0] !== first }
        NewsRun.row(related, 0).findViewById<View>(R.id.id_layout_news_del).performClick()
        // Two deletes leave seven rows, which triggers load-more; 7 plus 9 new rows gives 16.
        NewsRun.row(related, 0).findViewById<View>(R.id.id_layout_news_del).performClick()
        waitFor { list.list.size == 16 }

        // the day's ad opens the news screen
        ad.findViewById<View>(R.id.id_dialog_news_details_ad_img).performClick()
        NewsRun.started(NewsActivity::class.java)
        // leaving sends the reading time
        leave.pause().stop().destroy()
        backend.await("https://feedapi.example/app/v2/novel/timeAward/feed", "second=")
    }

    @Test
    fun anArticleReadBeforeShowsNoRing() {
        NewsRun.login("13800000304")
        val article = ApiClient.collectDataApi.getNewsData("app/v2/novel/news/fetchWithVideoAndAds", "tuijian", "1", "", "274", "10", "").blockingFirst().result!!.data!![0]
        // Storing a coin record under the MD5 of the article's URL marks the article as read
        // before the page opens.
        ApiClient.newsInfoApi.storeCoin(com.renlabex.cms.utils.Utils.md5(article.url), "4", 200L, 0).blockingFirst()
        val page = open()
        waitFor { page.findViewById<View>(R.id.id_activity_news_details_progress_layout).visibility == View.INVISIBLE }
        assertEquals(View.INVISIBLE, page.findViewById<View>(R.id.id_activity_news_details_progress).visibility)
    }

    @Test
    fun aLoadMoreThatFailsAsksForTheSamePageAgain() {
        NewsRun.login("13800000305")
        val page = open()
        val related = page.findViewById<RecyclerView>(R.id.recycler_view)
        val list = related.adapter as NewsAdapter
        waitFor { list.list.size == 9 }
        // Deletes the first plain row, sid 0 and type 0, so the ad and red-packet rows are never
        // removed.
        val delete = { NewsRun.row(related, list.list.indexOfFirst { it.sid == 0 && it.type == 0 }).findViewById<View>(R.id.id_layout_news_del).performClick() }
        delete()
        // Pointing the HTTPS proxy at port 1 makes every request fail while the property holds.
        System.setProperty("https.proxyPort", "1") // no network: the load-more of page 2 fails
        try {
            delete()
            // Real sleeps give the failing request time to finish off the main thread; idling
            // after each one delivers its result.
            repeat(20) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
        } finally {
            // StandIn.start() runs even if a step above throws.
            StandIn.start()
        }
        delete()
        waitFor { list.list.size > 6 }
        // The rows loaded after the failure carry -2- in their row key, so page 2 was asked for
        // again rather than page 3.
        assertEquals(true, list.list.last().rowKey!!.contains("-2-"))
    }
}
