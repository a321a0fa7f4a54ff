/*
 * Tests the first tab of the book shop on a started main screen. The banner comes from the slot
 * saved in the init info, so setUp waits until SettingPreference holds that info before any test
 * shows the shop. Rows are addressed by position: 1 is the banner, 2 holds the category buttons,
 * and from 3 on come the sections, each starting with a heading row. Shelf taps are checked
 * through the backend's shelf for a logged-in user, and through the login screen for a visitor.
 */
package com.ym.orchard.page.home.fragment

import android.app.Application
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.renlabex.cms.utils.SettingPreference
import com.ym.orchard.R
import com.ym.orchard.page.NovelKit
import com.ym.orchard.page.bookshelf.view.ShowNovelActivity
import com.ym.orchard.page.main.MainScreen
import com.ym.orchard.page.home.activity.CateActivity
import com.ym.orchard.page.user.activity.NewLoginActivity
import com.renlabex.cms.net.model.data.NovelEntity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** 书城's first tab: the banner of the slot the main screen's init keeps, the four category buttons, the sections of books and their 加入书架. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeChildrenFragmentTest {
    @Before
    fun setUp() {
        NovelKit.setUp()
        MainScreen.start()
        // The banner's slot comes from this saved init info, so showing the shop before it exists
        // would leave row 1 without a banner.
        NovelKit.waitFor { SettingPreference.getInitInfoData() != null }
    }

    private fun showShop(): RecyclerView {
        val shop = NovelKit.showShop()
        // The list may not be laid out yet, so a missing view or adapter counts as 0. More than
        // three rows means position 3, the first section, exists.
        NovelKit.waitFor { shop.findViewById<RecyclerView>(R.id.id_fragment_home_content_recyclerView)?.adapter?.itemCount ?: 0 > 3 }
        return shop.findViewById(R.id.id_fragment_home_content_recyclerView)
    }

    @Test
    fun theShopShowsItsBannerCategoriesAndSectionsAndAddsABookToTheShelf() {
        val user = NovelKit.login("13800000102")
        val list = showShop()
        NovelKit.waitFor { (NovelKit.row(list, 1, R.id.id_item_home_center_layout) as ViewGroup).childCount > 0 }
        // The banner is the center layout's first child, and that child's first child is the
        // ViewPager.
        val banner = (NovelKit.row(list, 1, R.id.id_item_home_center_layout) as ViewGroup).getChildAt(0) as ViewGroup
        // The banner has two pages.
        assertEquals(2, (banner.getChildAt(0) as ViewPager).adapter!!.count)
        (banner.getChildAt(0) as ViewPager).getChildAt(0).performClick()
        // The first banner page opens ShowNovelActivity with the novel page's URL.
        val page = NovelKit.started()!!
        assertEquals(listOf(ShowNovelActivity::class.java.name, "http://feedapi.example/h5/novel"), listOf(page.component!!.className, page.getStringExtra("url")))
        assertEquals("主编力荐", NovelKit.text(list, 3, R.id.id_item_home_novel_title))
        assertEquals("星河剑主", NovelKit.text(list, 3, R.id.id_item_home_novel_name))
        // Row 3 holds the first section's heading and first book, and row 7 starts the next
        // section, so the first section spans rows 3 to 6.
        assertEquals("男生热读", NovelKit.text(list, 7, R.id.id_item_home_novel_title))

        NovelKit.row(list, 4, R.id.id_item_home_novel_status).performClick()
        NovelKit.waitFor { NovelKit.text(list, 4, R.id.id_item_home_novel_status) == "已加入" }
        // Row 4 is the first section's second book, n1002.
        assertEquals(setOf("n1002"), NovelKit.backend.novels.shelf(user.uid))

        NovelKit.row(list, 2, R.id.category_ranking_list).performClick()
        assertEquals("排行榜", NovelKit.started()!!.getStringExtra("tag"))
        NovelKit.row(list, 2, R.id.category_countryside_like).performClick()
        assertEquals(CateActivity::class.java.name, NovelKit.started()!!.component!!.className)
        NovelKit.row(list, 5).performClick()
        // Row 5 is the section's third book, 青云仙途.
        assertEquals("青云仙途", (NovelKit.started()!!.getSerializableExtra("entity") as NovelEntity).title)
    }

    @Test
    fun aVisitorsAddToShelfAsksForALogin() {
        val list = showShop()
        // No login in this test, so the shelf tap opens the login screen.
        NovelKit.row(list, 3, R.id.id_item_home_novel_status).performClick()
        assertEquals(NewLoginActivity::class.java.name, NovelKit.started()!!.component!!.className)
        // The status text stays 加入书架 because nothing was added.
        assertEquals("加入书架", NovelKit.text(list, 3, R.id.id_item_home_novel_status))
    }
}
