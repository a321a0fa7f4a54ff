/*
 * Checks that the reading history screen lists novels from the server, deletes one there, and
 * reads another. The test records two novels' history through the API, opens the screen the way
 * the app jumps to it, switches to the novel tab, and then reads rows from the fragment at that
 * pager index.
 */
package com.ym.orchard.page.bookshelf.view

import android.app.Application
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.utils.SettingPreference
import com.ym.orchard.R
import com.ym.orchard.page.NovelKit
import com.ym.orchard.utils.JumpUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Reading history: the news read (kept on the phone) and the novels read (on the server); an entry deleted, one opened. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HistoryActivityTest {
    /**
     * Resets the shared kit so that history from other tests is not seen.
     */
    @Before
    fun setUp() = NovelKit.setUp()

    /**
     * Opens the screen through the app's own jump, then builds the activity from the intent that
     * jump started.
     */
    private fun history(): HistoryActivity {
        JumpUtils.intentHistoryActivity()
        return NovelKit.openStarted(HistoryActivity::class.java)
    }

    private fun page(screen: HistoryActivity, index: Int): RecyclerView {
        val pager = screen.findViewById<ViewPager>(R.id.id_activity_history_fragment_layout)
        // Setting the pager's item alone selects the page; the idle wait then lets that page's
        // fragment create its view.
        pager.currentItem = index
        NovelKit.waitFor { true }
        // This assumes the fragment manager keeps the pages in pager order, so fragments[1] is the
        // novel page.
        return screen.supportFragmentManager.fragments[index].view!!.findViewById(R.id.id_activity_history_content)
    }

    @Test
    fun theNovelsReadComeFromTheServerAndOneIsDeletedAndOneRead() {
        val user = NovelKit.login("13800000106")
        // Records chapter 3 of n1002 and then chapter 2 of n2004 as read, in that order.
        ApiClient.historyDataApi.getHistoryAddOrDeleteData("n1002", "3").blockingFirst()
        ApiClient.historyDataApi.getHistoryAddOrDeleteData("n2004", "2").blockingFirst()
        val screen = history()
        screen.findViewById<View>(R.id.id_activity_history_novel_layout).performClick()
        val list = page(screen, 1)
        NovelKit.waitFor { (list.adapter as com.ym.orchard.page.bookshelf.adapter.HistoryAdapter).getList().size == 2 }
        // The entry added later comes first: row 0 is n2004, row 1 is n1002.
        assertEquals(listOf("温柔予你", "都市医圣"), (0..1).map { NovelKit.text(list, it, R.id.id_item_history_list_name) })
        // Deleting row 0 removes n2004, both from the adapter and on the server.
        NovelKit.row(list, 0, R.id.id_item_history_list_view_delite).performClick()
        NovelKit.waitFor { (list.adapter as com.ym.orchard.page.bookshelf.adapter.HistoryAdapter).getList().size == 1 }
        assertEquals(listOf("n1002"), NovelKit.backend.novels.history(user.uid).keys.toList())
        NovelKit.row(list, 0).performClick()
        val read = NovelKit.started()!!
        // The row that is left opens the reader at the chapter recorded for it, 3.
        assertEquals(listOf("n1002", 3), listOf(read.getStringExtra("bookId"), read.getIntExtra("chapterIndex", 0)))
    }
}
