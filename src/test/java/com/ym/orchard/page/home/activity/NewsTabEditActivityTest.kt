/*
 * Edits the news channels in NewsTabEditActivity, opened from NewsFragment's more button, and
 * checks both the editor grid and the channel-id list the backend received after each change.
 * Helpers read the TabLayout's custom tab titles and the grid's cells, tap a cell's name, and drag
 * one cell onto another with synthetic touch events. Each change is followed by backend.await on
 * the exact channelIds body, so the steps reach the server in order.
 */
package com.ym.orchard.page.home.activity

import com.ym.orchard.page.main.MainScreen.waitFor
import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.ym.orchard.R
import com.ym.orchard.page.home.NewsRun
import com.ym.orchard.page.home.fragment.NewsFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The channel editor from the news tabs' "more" button: each change stored on the server, the tabs reloaded. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NewsTabEditActivityTest {
    /**
     * The endpoint each channel change is sent to; it is also used to count stored changes.
     */
    private val url = "https://feedapi.example/v1/news/channels"

    private fun tabs(tabs: TabLayout) = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.id_tab_layout_item).text.toString() }

    /**
     * Section headers have no tv_tab_name, so their tv_tab_title is read instead; the list mixes
     * headers and channels in grid order.
     */
    private fun names(grid: RecyclerView) = (0 until grid.adapter!!.itemCount).map { i ->
        grid.findViewHolderForAdapterPosition(i)!!.itemView.let { (it.findViewById<TextView>(R.id.tv_tab_name) ?: it.findViewById(R.id.tv_tab_title)).text.toString() }
    }

    /**
     * Idles the main looper after the click so the grid's update runs before names() reads it.
     */
    private fun tap(grid: RecyclerView, position: Int) {
        grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.tv_tab_name).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A long press on one cell, then a drag past another's edge. */
    private fun drag(grid: RecyclerView, from: Int, to: Int) {
        val a = grid.findViewHolderForAdapterPosition(from)!!.itemView
        val b = grid.findViewHolderForAdapterPosition(to)!!.itemView
        val x = a.left + a.width / 2f
        val y = a.top + a.height / 2f
        val t = SystemClock.uptimeMillis()
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // Holding still for 700 ms of main-looper time passes the long-press delay before the
        // moves begin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        // Thirteen steps of a tenth of the distance each carry the touch 30% past the target
        // cell's origin, so the drag crosses its edge; the release lands at the same overshoot.
        for (i in 1..13) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + (b.left - a.left) * i / 10f, y + (b.top - a.top) * i / 10f, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + (b.left - a.left) * 1.3f, y + (b.top - a.top) * 1.3f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun tapsRemoveAndAddLongPressDragsTheFirstStaysAndTheTabsReload() {
        val backend = NewsRun.login("13800000302")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, NewsFragment()).commitNow()
        val tabs = host.findViewById<TabLayout>(R.id.id_activity_news_tab)
        waitFor { tabs.tabCount == 3 }
        assertEquals(listOf("推荐", "科技", "冷门"), tabs(tabs))

        host.findViewById<View>(R.id.id_activity_news_tab_more).performClick()
        val editor = NewsRun.started(NewsTabEditActivity::class.java)
        val grid = editor.findViewById<RecyclerView>(R.id.rv_my_tablist)
        assertEquals(listOf("我的频道", "推荐", "科技", "冷门", "更多频道", "美食", "体育"), names(grid))

        tap(grid, 2) // 科技 leaves my channels
        // Each await matches the whole id list just sent, which follows the order of my channels:
        // removing 科技 leaves 1,5, adding 体育 appends 4, and the drag reorders to 1,4,5.
        backend.await(url, "channelIds=1,5")
        assertEquals(listOf("我的频道", "推荐", "冷门", "更多频道", "美食", "体育", "科技"), names(grid))
        tap(grid, 5) // 体育 joins them
        backend.await(url, "channelIds=1,5,4")
        assertEquals(listOf("我的频道", "推荐", "冷门", "体育", "更多频道", "美食", "科技"), names(grid))
        drag(grid, 3, 2) // 体育 before 冷门
        backend.await(url, "channelIds=1,4,5")
        assertEquals(listOf("我的频道", "推荐", "体育", "冷门", "更多频道", "美食", "科技"), names(grid))
        // the first channel is fixed: a tap leaves it and stores nothing
        val stored = backend.received.count { it.startsWith(url) }
        tap(grid, 1)
        Thread.sleep(1500)
        assertEquals(stored, backend.received.count { it.startsWith(url) })
        assertEquals("推荐", names(grid)[1])

        // The host's tabs take the new order without the test closing the editor.
        waitFor { tabs(tabs) == listOf("推荐", "体育", "冷门") }
    }
}
