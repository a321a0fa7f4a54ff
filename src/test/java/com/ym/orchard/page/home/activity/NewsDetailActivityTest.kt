/*
 * Runs NewsDetailActivity against the NewsRun backend. One feed page is fetched through the API
 * and its first item is opened by intent; the test then follows the page through load finishing,
 * the related list, the reading reward ring, row clicks and back navigation. A second test records
 * a payment for an article beforehand and checks that the ring's layout is hidden.
 */
package com.ym.orchard.page.home.activity

import com.ym.orchard.page.main.MainScreen.waitFor
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import com.renlabex.cms.common.ColorArcProgressBar
import com.renlabex.cms.net.ApiClient
import com.ym.orchard.R
import com.ym.orchard.page.home.NewsRun
import com.ym.orchard.page.home.adapter.NewsAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The older article page, run by its intent (nothing in the app starts it): the page, its ring paying for a read, the related list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NewsDetailActivityTest {

    @Test
    fun readingPaysAndTheRelatedListOpensAndDeletes() {
        NewsRun.login("13800000308")
        // Only the first item's url and title are used, as the extras the page reads.
        val feed = ApiClient.collectDataApi.getNewsData("app/v2/novel/news/fetchWithVideoAndAds", "tuijian", "1", "", "274", "10", "").blockingFirst().result!!.data!!
        val intent = Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity::class.java).putExtra("url", feed[0].url).putExtra("title", feed[0].title)
        val page = Robolectric.buildActivity(NewsDetailActivity::class.java, intent).setup().get()
        val web = page.findViewById<WebView>(R.id.id_activity_news_details_web)
        assertEquals(feed[0].url, shadowOf(web).lastLoadedUrl)
        // Robolectric does not finish loading pages, so onPageFinished is called by hand; the
        // related list is expected to fill after this call.
        shadowOf(web).webViewClient.onPageFinished(web, feed[0].url)
        val related = page.findViewById<RecyclerView>(R.id.id_activity_news_details_list_view)
        val list = related.adapter as NewsAdapter
        // the slot's ads, then the related news
        waitFor { list.list.size == 11 }
        assertEquals("详情页广告", list.list[0].title)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.id_activity_news_details_backhome_icon).visibility)

        // touches on the page fill the ring; full, it pays once
        val coins = NewsRun.coins()
        val ring = page.findViewById<ColorArcProgressBar>(R.id.id_activity_news_details_progress)
        // The touch listener is taken from the shadow and called directly with synthetic moves.
        val touches = shadowOf(page.findViewById<View>(R.id.coordinatorLayout)).onTouchListener
        // Each round feeds one ACTION_MOVE and lets 200 ms of main-looper time pass, repeating
        // until the balance is exactly ten above where it started.
        waitFor {
            val t = SystemClock.uptimeMillis()
            touches.onTouch(page.findViewById(R.id.coordinatorLayout), MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100f, 100f, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            NewsRun.coins() == coins + 10
        }
        // After paying, the ring returns to zero.
        waitFor { ring.progress == 0 }

        // an article from the list opens in the page, a video in the player
        val article = list.list.indexOfFirst { it.type == 0 }
        NewsRun.row(related, article).performClick()
        // An article row loads into the same WebView rather than starting a new activity.
        assertEquals(list.list[article].url, shadowOf(web).lastLoadedUrl)
        NewsRun.row(related, list.list.indexOfFirst { it.type == 2 }).performClick()
        assertEquals(VideoViewingActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        // delete drops a row
        NewsRun.row(related, 0).findViewById<View>(R.id.id_layout_news_del).performClick()
        assertEquals(10, list.list.size)
        assertEquals(NewsAdapter.RELEVANT, list.list[0].type)

        // the title bar's back: from a link followed in the page back to the article, from the article out
        shadowOf(web).pushEntryToHistory(feed[0].url)
        shadowOf(web).pushEntryToHistory("http://feedapi.example/news/link.html")
        page.findViewById<View>(R.id.id_activity_web_back_layout).performClick()
        assertEquals(listOf(false, feed[0].url), listOf(page.isFinishing, web.url))
        page.findViewById<View>(R.id.id_activity_web_back_layout).performClick()
        assertEquals(true, page.isFinishing)
    }

    @Test
    fun anArticleReadBeforeShowsNoRing() {
        NewsRun.login("13800000309")
        val url = "http://feedapi.example/news/n4.html"
        // Records a payment for the article, keyed by the md5 of its URL, before the page opens;
        // the page then sets the ring's layout INVISIBLE, not GONE.
        ApiClient.newsInfoApi.storeCoin(com.renlabex.cms.utils.Utils.md5(url), "4", 200L, 0).blockingFirst()
        val page = Robolectric.buildActivity(NewsDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity::class.java).putExtra("url", url)).setup().get()
        waitFor { page.findViewById<View>(R.id.id_activity_news_details_progress_layout).visibility == View.INVISIBLE }
    }
}
