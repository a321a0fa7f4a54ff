/*
 * Drives the 男频 tab of the novel shop against the local backend. NovelKit.setUp resets the login,
 * and MainScreen.start stores the init info the tab depends on. The test then shows the shop,
 * selects tab 1 and finds the CategoryFragment tagged 男频 among the shop's child fragments. It
 * checks the banner and group rows of the 49-row list. 查看更多 starts a screen with the channel 玄幻.
 * 换一换 swaps a group's books without changing the row count. A visitor's 加入书架 tap opens
 * NewLoginActivity.
 */
package com.ym.orchard.page.bookshelf.view

import android.app.Application
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.renlabex.cms.utils.SettingPreference
import com.ym.orchard.R
import com.ym.orchard.page.NovelKit
import com.ym.orchard.page.home.fragment.NovelShopFragment
import com.ym.orchard.page.main.MainScreen
import com.ym.orchard.page.user.activity.NewLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** 书城's 男频 tab: the banner, groups of four under their headings, 查看更多 to the list, 换一换 in place. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CategoryFragmentTest {
    @Before
    fun setUp() {
        NovelKit.setUp()
        MainScreen.start() // its init keeps the slots
        // Setup waits until SettingPreference returns the init info that MainScreen.start stored,
        // since the shop is shown only after that.
        NovelKit.waitFor { SettingPreference.getInitInfoData() != null }
    }

    @Test
    fun theMenTabShowsItsBannerAndGroupsOpensTheListAndChangesAGroup() {
        val shop = NovelKit.showShop()
        shop.findViewById<TabLayout>(R.id.id_fragment_home_tab).getTabAt(1)!!.select()
        val pages = shop.supportFragmentManager.fragments.filterIsInstance<NovelShopFragment>().single().childFragmentManager
        // Tab pages are created after selection, so the test polls the child fragments until one
        // carries the 男频 tag.
        NovelKit.waitFor { pages.fragments.any { it is CategoryFragment && it.arguments!!.getString("tag") == "男频" } }
        val tab = pages.fragments.first { it is CategoryFragment && it.arguments!!.getString("tag") == "男频" }
        val list = tab.view!!.findViewById<RecyclerView>(R.id.id_fragment_category_content)
        NovelKit.waitFor { list.adapter!!.itemCount == 49 }
        // Row 0's layout gets its banner only after the data arrives, so the test waits for a
        // child before reading the ViewPager.
        NovelKit.waitFor { (NovelKit.row(list, 0, R.id.id_item_home_center_layout) as ViewGroup).childCount > 0 }
        val banner = (NovelKit.row(list, 0, R.id.id_item_home_center_layout) as ViewGroup).getChildAt(0) as ViewGroup
        assertEquals(1, (banner.getChildAt(0) as ViewPager).adapter!!.count)
        // Rows 1 and 5 each begin a group with its heading and first book; row 6, a later book of
        // the second group, has its heading layout hidden.
        assertEquals(listOf("今日大热", "星河剑主"), listOf(NovelKit.text(list, 1, R.id.id_item_details_novel_title), NovelKit.text(list, 1, R.id.id_item_details_novel_name)))
        assertEquals(listOf("实时热搜", "万古神帝"), listOf(NovelKit.text(list, 5, R.id.id_item_details_novel_title), NovelKit.text(list, 5, R.id.id_item_details_novel_name)))
        assertEquals(View.GONE, NovelKit.row(list, 6, R.id.id_item_details_novel_title_layout).visibility)

        NovelKit.row(list, 5, R.id.look_more).performClick()
        assertEquals("玄幻", NovelKit.started()!!.getStringExtra("channel"))

        NovelKit.row(list, 5, R.id.change_more).performClick() // the next books of the channel, round its eight
        // 换一换 replaces the group's books in place: the first book of row 5 becomes 星河剑主, and rows
        // 6 to 8 follow it.
        NovelKit.waitFor { NovelKit.text(list, 5, R.id.id_item_details_novel_name) == "星河剑主" }
        assertEquals(listOf("都市医圣", "青云仙途", "大明锦衣"), listOf(6, 7, 8).map { NovelKit.text(list, it, R.id.id_item_details_novel_name) })
        assertEquals(49, list.adapter!!.itemCount)

        NovelKit.row(list, 5, R.id.id_item_details_novel_status).performClick() // a visitor's 加入书架
        assertEquals(NewLoginActivity::class.java.name, NovelKit.started()!!.component!!.className)
    }
}
