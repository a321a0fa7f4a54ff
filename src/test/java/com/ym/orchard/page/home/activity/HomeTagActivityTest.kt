/*
 * Drives two book-listing screens against the backend that NovelKit sets up. The tag list is
 * reached the way the app reaches it, through JumpUtils and the started intent, while the
 * categories grid is opened directly. Both tests read rows by adapter position, so every expected
 * text and count is tied to the backend's fixed catalogue. Clicks are checked through the intent
 * they start, and shelf additions through the backend's shelf for the logged-in uid.
 */
package com.ym.orchard.page.home.activity

import android.app.Application
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.renlabex.cms.net.model.data.NovelEntity
import com.ym.orchard.R
import com.ym.orchard.page.NovelKit
import com.ym.orchard.page.bookshelf.view.CategoryShowListActivity
import com.ym.orchard.utils.JumpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A tag's list (HomeTagActivity) and the categories grid (CateActivity). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeTagActivityTest {
    @Before
    fun setUp() = NovelKit.setUp()

    @Test
    fun aTagListsItsBooksUnderItsHeadingsOpensOneAndAddsOneToTheShelf() {
        val user = NovelKit.login("13800000107")
        // The tag and its two headings go in through JumpUtils, so the screen reads them from the
        // started intent; openStarted then has to find HomeTagActivity as the started screen.
        JumpUtils.intentHomeTagActivity("排行榜", listOf("大神佳作", "最火爆的小说"))
        val screen = NovelKit.openStarted(HomeTagActivity::class.java)
        assertEquals("排行榜", screen.findViewById<TextView>(R.id.home_tag_title).text.toString())
        val list = screen.findViewById<RecyclerView>(R.id.id_fragment_category_content)
        // Six rows: row 0 is the first heading with five books laid out across, and rows 1 to 5
        // are one book each.
        NovelKit.waitFor { list.adapter!!.itemCount == 6 }
        assertEquals("大神佳作", NovelKit.text(list, 0, R.id.id_item_category_novel_title))
        val row = listOf(R.id.id_item_category_novel_middle_hor_name, R.id.id_item_category_novel_hor_one_name, R.id.id_item_category_novel_hor_two_name,
                R.id.id_item_category_novel_hor_three_name, R.id.id_item_category_novel_hor_four_name).map { NovelKit.text(list, 0, it) }
        // Row 0's five names followed by the names of rows 1 to 5 give the ten books in order, so
        // a change to either row layout moves every later entry.
        assertEquals("a page's ten books", listOf("星河剑主", "都市医圣", "青云仙途", "大明锦衣", "万古神帝", "龙城少年", "剑来长安", "重生之商业帝国", "锦绣嫡女", "你是我的星光"),
                row + (1..5).map { NovelKit.text(list, it, R.id.id_item_details_novel_name) })
        // hor_two is the third of row 0's five books, so the entity in the started intent is 青云仙途.
        NovelKit.row(list, 0, R.id.id_item_category_novel_hor_two_layout).performClick()
        assertEquals("青云仙途", (NovelKit.started()!!.getSerializableExtra("entity") as NovelEntity).title)
        NovelKit.row(list, 1).performClick()
        assertEquals("龙城少年", (NovelKit.started()!!.getSerializableExtra("entity") as NovelEntity).title)
        NovelKit.row(list, 1, R.id.id_item_details_novel_status).performClick()
        NovelKit.waitFor { NovelKit.text(list, 1, R.id.id_item_details_novel_status) == "已加入" }
        // Row 1 holds the sixth book of the list, so n1006 is the only id on this user's shelf
        // after the status tap.
        assertEquals(setOf("n1006"), NovelKit.backend.novels.shelf(user.uid))
        screen.findViewById<View>(R.id.id_activity_home_tag_back_layout).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theCategoriesShowTheirBookCountsAndOpenAChannelsList() {
        val screen = NovelKit.open(CateActivity::class.java)
        val grid = screen.findViewById<RecyclerView>(R.id.id_fragment_category_content)
        // Nine categories; position 0 is the first and position 8 the last.
        NovelKit.waitFor { grid.adapter!!.itemCount == 9 }
        assertEquals(listOf("男频", "热血逆袭，男生最爱", "共8本"), listOf(R.id.id_item_category_name, R.id.item_category_desc, R.id.item_category_book_num)
                .map { NovelKit.text(grid, 0, it) })
        assertEquals("共12本", NovelKit.text(grid, 8, R.id.item_category_book_num))
        // The last category opens the channel list with 完结 as its channel extra.
        NovelKit.row(grid, 8).performClick()
        val intent = NovelKit.started()!!
        assertEquals(listOf(CategoryShowListActivity::class.java.name, "完结"), listOf(intent.component!!.className, intent.getStringExtra("channel")))
    }
}
