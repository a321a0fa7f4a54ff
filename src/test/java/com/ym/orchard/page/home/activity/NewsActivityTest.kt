/*
 * Covers the news screen, reached by following the first ad of slot 279 through JumpUtils.adJump
 * after a fresh login. The helpers feed each other in a fixed order. open() gives the started
 * activity, page() finds a tab's fragment view through the pager's FragmentAdapter, and pull()
 * drags that page's SwipeRefreshLayout and then fires its refresh listener by hand. The feed is
 * checked through NewsAdapter.list and the rowKey of each item, and every open is checked through
 * the next intent the application started. A second test checks that a channel with no items still
 * shows the empty row and stops spinning.
 */
package com.ym.orchard.page.home.activity

import com.ym.orchard.page.main.MainScreen.waitFor
import android.app.Application
import android.os.SystemClock
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.renlabex.cms.common.FragmentAdapter
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxBus
import com.ym.orchard.R
import com.ym.orchard.page.home.NewsRun
import com.ym.orchard.page.home.adapter.NewsAdapter
import com.ym.orchard.page.welfare.activity.NewNewsDetailsActivity
import com.ym.orchard.page.welfare.activity.WebActivity
import com.ym.orchard.utils.JumpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The news screen reached from an ad (open type 7, app model 3): coins, progress, a tab a channel, each channel's feed and its ad. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NewsActivityTest {

    /**
     * Each test logs in the same phone number and follows the first ad of slot 279; started()
     * fails unless that ad's jump starts NewsActivity.
     */
    private fun open(): NewsActivity {
        NewsRun.login("13800000301")
        JumpUtils.adJump(ApiClient.homeDataApi.getAds("279").blockingFirst().result!!.data!![0])
        return NewsRun.started(NewsActivity::class.java)
    }

    /**
     * The fragment the adapter returns for that tab has to have created its view already, or
     * view!! throws.
     */
    private fun page(activity: NewsActivity, tab: Int): View =
            (activity.findViewById<ViewPager>(R.id.id_activity_news_conetnt).adapter as FragmentAdapter).getItem(tab).view!!

    /** A pull down the list, as a finger does it; the spinner's settling animation, which then calls the layout's listener, runs only as it is drawn on screen. */
    private fun pull(refresh: SwipeRefreshLayout) {
        // All events share the down time t. The moves run from y 60 to 600 in steps of 20, which
        // is 28 events, so the drag goes well past the refresh distance before the up at 600.
        val t = SystemClock.uptimeMillis()
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 50f, 0))
        for (y in 60..600 step 20) refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100f, y.toFloat(), 0))
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100f, 600f, 0))
        assertTrue(refresh.isRefreshing)
        // mListener is the support library's private field name; the test reaches it through
        // reflection and breaks if that name changes.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun channelsAndTheFeedRefreshLoadMoreDeleteAndOpen() {
        val activity = open()
        val tabs = activity.findViewById<TabLayout>(R.id.id_activity_news_tab)
        // Three channels come from the backend; the tab count is zero until they arrive.
        waitFor { tabs.tabCount == 3 }
        assertEquals(listOf("推荐", "科技", "冷门"), (0 until 3).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("金币余额：0", activity.findViewById<TextView>(R.id.id_activity_news_coins).text.toString())
        waitFor { activity.findViewById<TextView>(R.id.id_activity_news_progress).text.toString() == "每篇文章都有金币，已看 0/10" }

        val list = page(activity, 0).findViewById<RecyclerView>(R.id.id_fragment_news_list_view)
        val feed = list.adapter as NewsAdapter
        waitFor { feed.list.size > 0 }
        // page 1: the channel's items with the slot's ad after the second and the reading task
        assertEquals(listOf("n1-1-0", "n2-1-1", "", "", "n3-1-2"), feed.list.take(5).map { it.rowKey })
        assertEquals("果园商城开业", feed.list[3].title)
        assertEquals("果园迎来丰收季", NewsRun.row(list, 0).findViewById<TextView>(R.id.title_tv).text.toString())

        pull(page(activity, 0).findViewById(R.id.id_fragment_news_list_refresh))
        // After the pull, the first item is the refreshed page's first key, n5--1-10, instead of
        // n1-1-0.
        waitFor { feed.list[0].rowKey == "n5--1-10" }
        // the end of the list loads the next page behind a "last seen here" row
        val size = feed.list.size
        list.smoothScrollToPosition(feed.itemCount - 1)
        waitFor { feed.list.size > size }
        assertEquals(NewsAdapter.LAST_REFRESH, feed.list[size].type)
        assertEquals("n3-2-20", feed.list[size + 1].rowKey)
        // a tap on that row refreshes
        NewsRun.row(list, size).performClick()
        waitFor { feed.list[0].rowKey == "n3--2-20" }
        // the bus key refreshes the tab of that id
        RxBus.get().post("refresh_news", "1")
        // The refresh from the bus key brings the list back to the first page's first key.
        waitFor { feed.list[0].rowKey == "n1-1-0" }

        // delete drops the row
        NewsRun.row(list, 0).findViewById<View>(R.id.id_layout_news_del).performClick()
        // Checked without a wait, so the delete removes the item from the adapter's list at once.
        assertEquals("n2-1-1", feed.list[0].rowKey)
        // an article opens its page, a video its player, the ad its page
        NewsRun.row(list, 0).performClick()
        // started() consumes the next started intent, so the intents read further down belong to
        // the later clicks.
        assertEquals("http://feedapi.example/news/n2.html", NewsRun.started(NewNewsDetailsActivity::class.java).intent.getStringExtra("url"))
        // The first item of type 2 is the video; its index is found because the delete shifted the
        // rows.
        val video = feed.list.indexOfFirst { it.type == 2 }
        NewsRun.row(list, video).performClick()
        val player = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(VideoViewingActivity::class.java.name, player.component!!.className)
        assertEquals("清晨的果园", player.getStringExtra("title"))
        // The ad is found by its title for the same reason: after the delete it is no longer at
        // position 3.
        NewsRun.row(list, feed.list.indexOfFirst { it.title == "果园商城开业" }).performClick()
        val shop = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(listOf(WebActivity::class.java.name, "http://feedapi.example/h5/shop"), listOf(shop.component!!.className, shop.getStringExtra("url")))
    }

    @Test
    fun anEmptyChannelShowsTheEmptyRowAndStopsSpinning() {
        val activity = open()
        val tabs = activity.findViewById<TabLayout>(R.id.id_activity_news_tab)
        waitFor { tabs.tabCount == 3 }
        // The third tab, 冷门, is the channel the backend serves with no items.
        tabs.getTabAt(2)!!.select()
        val list = page(activity, 2).findViewById<RecyclerView>(R.id.id_fragment_news_list_view)
        val refresh = page(activity, 2).findViewById<SwipeRefreshLayout>(R.id.id_fragment_news_list_refresh)
        // The spinner is already running right after the select, before the empty answer comes
        // back.
        assertTrue(refresh.isRefreshing)
        waitFor { !refresh.isRefreshing }
        assertEquals(0, (list.adapter as NewsAdapter).list.size)
        // With no items in the list, position 0 still reports the DEFAULT view type, which is the
        // empty row.
        assertEquals(NewsAdapter.DEFAULT, list.adapter!!.getItemViewType(0))
        assertFalse(refresh.isRefreshing)
    }
}
