package com.ym.orchard.page.bookshelf.view

import android.app.Application
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.renlabex.cms.net.ApiClient
import com.ym.orchard.R
import com.ym.orchard.page.home.NewsRun
import com.ym.orchard.page.home.activity.VideoViewingActivity
import com.ym.orchard.page.home.adapter.NewsAdapter
import com.ym.orchard.page.welfare.activity.NewNewsDetailsActivity
import com.ym.orchard.utils.JumpUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The local news history: what was opened from the feed, opened again from the list, deleted. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HistoryInformationFragmentTest {

    private fun list(): RecyclerView {
        // A plain FragmentActivity is enough to host the fragment; commitNow attaches it at once,
        // and idling the main looper runs the work it posted before the list is read.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, HistoryInformationFragment()).commitNow()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return host.findViewById(R.id.id_activity_history_content)
    }

    @Test
    fun openedNewsListedOpenedAgainAndDeleted() {
        NewsRun.backend()
        val feed = ApiClient.collectDataApi.getNewsData("app/v2/novel/news/fetchWithVideoAndAds", "tuijian", "1", "", "274", "10", "").blockingFirst().result!!.data!!
        // Opening the first feed item and the first video (type 2) is what puts them into the
        // local history.
        JumpUtils.newsJump(feed[0])
        JumpUtils.videoDetailsJump(feed.first { it.type == 2 })
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Clears the activities these two jumps started, so that the next started activity is the
        // one the list's tap opens.
        app.clearNextStartedActivities()

        val list = list()
        val history = list.adapter as NewsAdapter
        // Compared as a set, because the test does not fix the order of the two rows.
        assertEquals(setOf("果园迎来丰收季", "清晨的果园"), history.list.map { it.title }.toSet())
        // Type 0 is the article. With exactly two rows, 1 - article is the video, so if article is
        // 0 the video is at row 1.
        val article = history.list.indexOfFirst { it.type == 0 }
        NewsRun.row(list, article).performClick()
        assertEquals(NewNewsDetailsActivity::class.java.name, app.nextStartedActivity.component!!.className)
        NewsRun.row(list, 1 - article).performClick()
        assertEquals(VideoViewingActivity::class.java.name, app.nextStartedActivity.component!!.className)

        NewsRun.row(list, article).findViewById<View>(R.id.id_layout_news_del).performClick()
        // The removal is posted, so the looper is idled before the list is read again.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf("清晨的果园"), history.list.map { it.title })
    }

    @Test
    fun noHistoryShowsTheEmptyRow() {
        NewsRun.backend()
        val list = list()
        assertEquals(0, (list.adapter as NewsAdapter).list.size)
        // With an empty list, position 0 still reports the DEFAULT type, which is the empty-state
        // row.
        assertEquals(NewsAdapter.DEFAULT, list.adapter!!.getItemViewType(0))
    }
}
