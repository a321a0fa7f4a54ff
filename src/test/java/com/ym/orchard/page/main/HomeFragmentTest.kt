/*
 * Runs home fragments in a bare FragmentActivity, through host(). The timed-reward tests follow
 * the reward from claimable to claimed and then into its countdown. One of them swaps RxJava's
 * computation scheduler for a TestScheduler, to step the countdown second by second and to collect
 * what a tick throws after the fragment is removed. The other tests read channel tabs from each
 * tab's custom view and check the recommended feed's paging and refresh through NewsAdapter.list.
 * Started screens are checked through NewsRun.started or the next started intent.
 */
package com.ym.orchard.page.main

import android.app.Application
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.net.model.TabListEntity
import com.ym.orchard.R
import com.ym.orchard.page.home.NewsRun
import com.ym.orchard.page.main.MainScreen.waitFor
import com.ym.orchard.page.home.activity.NewsTabEditActivity
import com.ym.orchard.page.home.adapter.NewsAdapter
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/** The home fragments, each in an activity host as the app shows its fragments: the timed reward, the channel tabs and their "more" buttons, the recommended feed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeFragmentTest {

    /**
     * commitNow attaches the fragment before this returns, so its views can be found right away
     * through the host.
     */
    private fun host(fragment: Fragment): FragmentActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return host
    }

    /**
     * Each tab's text is read from the id_tab_layout_item view in its custom view; a tab without a
     * custom view throws here.
     */
    private fun tabs(tabs: TabLayout) = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.id_tab_layout_item).text.toString() }

    @Test
    fun timedRewardThenItsCountdownAndTheChannelTabs() {
        val backend = NewsRun.login("13800000307")
        val home = host(HomeFragment())
        val coins = home.findViewById<TextView>(R.id.id_fragment_main_coins)
        val reward = home.findViewById<TextView>(R.id.id_fragment_main_date_coins)
        // The balance is read before the claim.
        assertEquals("我的金币：0", coins.text.toString())
        waitFor { reward.text.toString() == "点击领取" }
        reward.performClick()
        // The 50-coin claim shows in the text, and the next line checks it also reached the
        // backend.
        waitFor { coins.text.toString() == "我的金币：50" }
        assertEquals(50, NewsRun.coins())
        // the next one counts down; a tap before its time claims nothing
        waitFor { reward.text.toString().matches(Regex("09:5\\d")) }
        home.findViewById<View>(R.id.id_fragment_main_date_btn).performClick()
        // The half second gives a claim the tap might have sent time to reach the backend before
        // the balance is read again.
        Thread.sleep(500)
        assertEquals(50, NewsRun.coins())

        val top = home.findViewById<TabLayout>(R.id.id_activity_home_tab)
        assertEquals(listOf("资讯", "视频", "小视频"), tabs(top))
        val news = home.findViewById<TabLayout>(R.id.id_activity_news_tab)
        waitFor { news.tabCount == 3 }
        assertEquals(listOf("推荐", "科技", "冷门"), tabs(news))
        // The second top tab brings in the video channel tabs.
        top.getTabAt(1)!!.select()
        val videos = home.findViewById<TabLayout>(R.id.id_activity_video_tab)
        waitFor { videos.tabCount == 2 }
        assertEquals(listOf("热门", "搞笑"), tabs(videos))
        home.findViewById<View>(R.id.id_activity_video_tab_more).performClick()
        val editor = NewsRun.started(NewsTabEditActivity::class.java)
        // The editor gets the collect URL of the video channels and a TabListEntity whose only
        // optional channel is 旅行.
        assertEquals("app/v2/novel/news/sVideos/collectChannel", editor.intent.getStringExtra("url"))
        assertEquals(listOf("旅行"), (editor.intent.getSerializableExtra("data") as TabListEntity).optionalChannels.map { it.name })
    }

    @Test
    fun theCountdownStopsWithTheView() {
        NewsRun.login("13800000310")
        val fragment = HomeFragment()
        val home = host(fragment)
        val reward = home.findViewById<TextView>(R.id.id_fragment_main_date_coins)
        waitFor { reward.text.toString() == "点击领取" }
        val ticks = TestScheduler() // the countdown's seconds
        // Installed after the reward becomes claimable and before the click, so the countdown the
        // click starts runs on ticks.
        RxJavaPlugins.setComputationSchedulerHandler { ticks }
        val crashes = ArrayList<Throwable>() // what a tick throws; on a device it ends the app
        // Errors go to the list instead of the default handler, so the assertion below can see
        // them.
        RxJavaPlugins.setErrorHandler { crashes.add(it) }
        try {
            reward.performClick()
            // The first text shown may still be 10:00.
            waitFor { reward.text.toString().matches(Regex("10:00|09:5\\d")) }
            val shown = reward.text.toString()
            ticks.advanceTimeBy(1, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idle()
            // One virtual second followed by an idle main looper changes the text, which shows the
            // countdown runs on ticks and updates through the main looper.
            assertNotEquals(shown, reward.text.toString())
            // the fragment goes; a tick after its view would need that view
            home.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
            ticks.advanceTimeBy(2, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idle()
            // Two more seconds after the removal must not raise any error.
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            // RxJavaPlugins is static, so both hooks are reset to keep the TestScheduler and the
            // error list from reaching code that runs later.
            RxJavaPlugins.setComputationSchedulerHandler(null)
            RxJavaPlugins.setErrorHandler(null)
        }
    }

    @Test
    fun recommendedFeedRefreshesLoadsMoreBehindAMarkerAndDeletes() {
        // Only the backend is set up, with no login, so the feed is served to a visitor.
        NewsRun.backend()
        val host = host(HomeNewsFragment())
        val list = host.findViewById<RecyclerView>(R.id.id_activity_main_list_view)
        val feed = list.adapter as NewsAdapter
        // The first page has 11 rows, starting with n1-1-0.
        waitFor { feed.list.size == 11 }
        assertEquals("n1-1-0", feed.list[0].rowKey)
        list.smoothScrollToPosition(feed.itemCount - 1)
        // 23 rows: 11, the marker at 11, then the next page of 11 starting at 12 with n5-1-10.
        waitFor { feed.list.size == 23 }
        assertEquals(NewsAdapter.LAST_REFRESH, feed.list[11].type)
        assertEquals("n5-1-10", feed.list[12].rowKey)
        // the marker refreshes; so does the bus key
        NewsRun.row(list, 11).performClick()
        // Tapping the marker refreshes back to a single page of 11.
        waitFor { feed.list.size == 11 }
        list.smoothScrollToPosition(feed.itemCount - 1)
        waitFor { feed.list.size == 23 }
        // Here the id is posted as the number 1; NewsActivityTest posts the string "1" under the
        // same key.
        RxBus.get().post("refresh_news", 1)
        waitFor { feed.list.size == 11 }
        NewsRun.row(list, 0).findViewById<View>(R.id.id_layout_news_del).performClick()
        // The delete takes effect in the list with no wait.
        assertEquals("n2-1-1", feed.list[0].rowKey)
        // a tap opens the article
        NewsRun.row(list, 0).performClick()
        // Only the URL of the next started intent is checked.
        assertEquals("http://feedapi.example/news/n2.html", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra("url"))
    }
}
