/*
 * Checks the shelf screen inside the main novel activity. Setup starts the kit and then the ad
 * support with the shelf's ad slots, so that feed ads can be put between books. The first test
 * puts three books on the server's shelf and one in history, checks the row order, the ad and the
 * add row, then reads one book and removes another through the fragment's presenter. The second
 * test checks that a visitor who taps the coin balance is sent to login.
 */
package com.ym.orchard.page.collect.view

import android.app.Application
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.common.Constant
import org.robolectric.RuntimeEnvironment
import com.renlabex.cms.net.ApiClient
import com.ym.orchard.R
import com.ym.orchard.page.NovelKit
import com.ym.orchard.page.bookshelf.view.ReadBookActivity
import com.ym.orchard.page.collect.adapter.CollectAdapter
import com.ym.orchard.page.main.NovelActivity
import com.ym.orchard.page.user.activity.NewLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** 书架: the books the user collected, from the server, with ads among them; a tap reads one; one taken off. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CollectFragmentTest {
    @Before
    fun setUp() {
        // Must run first, because the slot keys below are set on top of its fresh state.
        NovelKit.setUp()
        AdDataSupport.init(RuntimeEnvironment.getApplication()) // as the main screen does at its start
        Constant.SdkKey.byte_dance_bookrack = "bookrack" // the shelf's feed ad slots
        Constant.SdkKey.gdt_app_id = "gdt-app"
        Constant.SdkKey.gdt_bookrack = "bookrack"
    }

    @Test
    fun theShelfShowsTheCollectedBooksAndAnAdThenReadsOneAndDropsOne() {
        val user = NovelKit.login("13800000101")
        // Each of these calls leaves its book on the server's shelf: the last check still finds
        // n1001 and n1003 there after n2002 is taken off.
        for (id in listOf("n1001", "n2002", "n1003")) ApiClient.collectDeleteDataApi.deleteCollectData(id).blockingFirst()
        // Reading history for n1003 is what gives its row the continue-reading button.
        ApiClient.historyDataApi.getHistoryAddOrDeleteData("n1003", "2").blockingFirst()
        val shop = NovelKit.open(NovelActivity::class.java)
        val list = shop.findViewById<RecyclerView>(R.id.id_fragment_collect_content)
        val adapter = list.adapter as CollectAdapter
        // Four entries means three books and one ad. The add row is drawn after them and is not in
        // the list.
        NovelKit.waitFor { adapter.getList().size == 4 }
        // A new user has no coins yet, so the balance is 0.
        assertEquals("金币余额：0金币", shop.findViewById<TextView>(R.id.id_fragment_collect_coins).text.toString())
        // the latest first, an ad after every two books, the add row last
        assertEquals(listOf("青云仙途", "你是我的星光"), (0..1).map { NovelKit.text(list, it, R.id.id_item_collect_list_name) })
        assertEquals(View.VISIBLE, NovelKit.row(list, 0, R.id.id_fragment_collect_history_btn).visibility) // read before: 继续阅读
        // The entry after the first two books carries a feed ad, and its row shows the ad's title.
        assertNotNull(adapter.getList()[2].feedAd)
        assertEquals(adapter.getList()[2].feedAd!!.title, NovelKit.text(list, 2, R.id.id_item_collect_list_name))
        // Position 3 is the oldest book, n1001, and position 4 is the add row.
        assertEquals("星河剑主", NovelKit.text(list, 3, R.id.id_item_collect_list_name))
        assertEquals("添加喜欢的小说", NovelKit.text(list, 4, R.id.id_item_collect_list_name))

        NovelKit.row(list, 0).performClick()
        // Row 0 is n1003, the last one added, and a tap opens the reader on it.
        assertEquals("n1003", NovelKit.openStarted(ReadBookActivity::class.java).intent.getStringExtra("bookId"))

        // There is exactly one shelf fragment; its presenter is called directly instead of through
        // a gesture.
        val shelf = shop.supportFragmentManager.fragments.filterIsInstance<CollectFragment>().single()
        shelf.mPresenter!!.requestCollectDeleteData("n2002")
        // After the removal two books and one ad are left.
        NovelKit.waitFor { adapter.getList().size == 3 }
        // Type 10 marks book entries, so filtering on it leaves the ad out.
        assertEquals(listOf("青云仙途", "星河剑主"), adapter.getList().filter { it.type == 10 }.map { it.title })
        assertEquals(setOf("n1001", "n1003"), NovelKit.backend.novels.shelf(user.uid))
    }

    @Test
    fun theCoinBalanceAsksAVisitorToLogIn() {
        // No login was done here, so the shelf is seen as a visitor.
        val shop = NovelKit.open(NovelActivity::class.java)
        shop.findViewById<TextView>(R.id.id_fragment_collect_coins).performClick()
        // Tapping the balance starts the login screen instead of showing coins.
        assertEquals(NewLoginActivity::class.java.name, NovelKit.started()!!.component!!.className)
    }
}
