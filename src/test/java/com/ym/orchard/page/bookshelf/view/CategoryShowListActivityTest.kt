/*
 * Drives the bookshelf category screens through NovelKit, which supplies the backend and the open,
 * waitFor, row, text and started helpers. A list screen is opened by an intent extra naming either
 * a channel or a keyword, and its CategoryListAdapter's data is read to check paging. Other
 * screens are reached as the app reaches them, by a click or JumpUtils, and the started activity
 * is picked up with openStarted.
 */
package com.ym.orchard.page.bookshelf.view

import android.app.Application
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.renlabex.cms.net.model.data.NovelEntity
import com.ym.orchard.R
import com.ym.orchard.page.NovelKit
import com.ym.orchard.page.bookshelf.adapter.CategoryListAdapter
import com.ym.orchard.page.bookshelf.adapter.CategoryTitleListAdapter
import com.ym.orchard.utils.JumpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The channel tabs (CategoryActivity), a channel's or a keyword's paged list, FindBookActivity's search box. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CategoryShowListActivityTest {
    @Before
    fun setUp() = NovelKit.setUp()

    /**
     * The intent carries a single extra, so the same screen is tested as a channel list or a
     * keyword list depending on the extra's name.
     */
    private fun list(extra: String, value: String): CategoryShowListActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CategoryShowListActivity::class.java).putExtra(extra, value)
        return NovelKit.open(CategoryShowListActivity::class.java, intent)
    }

    /**
     * Reads titles from the adapter's data, not from views, so rows not yet laid out still count.
     */
    private fun titles(list: RecyclerView) = (list.adapter as CategoryListAdapter).getList().map { it.title }

    @Test
    fun aChannelListsTenBooksThenTheNextPageAtTheEndAndAddsOneToTheShelf() {
        val user = NovelKit.login("13800000103")
        val screen = list("channel", "完结")
        val list = screen.findViewById<RecyclerView>(R.id.id_activity_category_list_content)
        // The first page holds ten books; scrolling to the tenth row loads the next page, which
        // brings the total to twelve.
        NovelKit.waitFor { (list.adapter as CategoryListAdapter).getList().size == 10 }
        assertEquals("完结", screen.findViewById<TextView>(R.id.item_category_list_head_title).text.toString())
        list.smoothScrollToPosition(9)
        NovelKit.waitFor { titles(list).size == 12 }
        assertEquals(listOf("温柔予你", "穿书后我成了团宠", "盛世医妃"), titles(list).subList(9, 12))

        // Clicking a row's status view adds the book to the shelf; the test waits for the label to
        // change, then checks that the server's shelf for that user holds exactly this one id.
        NovelKit.row(list, 11, R.id.id_item_details_novel_status).performClick()
        NovelKit.waitFor { NovelKit.text(list, 11, R.id.id_item_details_novel_status) == "已加入" }
        assertEquals(setOf("n2006"), NovelKit.backend.novels.shelf(user.uid))
        // A click on the row itself starts the detail screen with the book as the "entity" extra.
        NovelKit.row(list, 11).performClick()
        assertEquals("盛世医妃", (NovelKit.started()!!.getSerializableExtra("entity") as NovelEntity).title)
    }

    @Test
    fun theFindBookBoxListsAKeywordsBooksAndIgnoresAnEmptySearch() {
        val find = NovelKit.open(FindBookActivity::class.java)
        val box = find.findViewById<EditText>(R.id.id_item_search_head_search)
        box.performClick()
        assertEquals(View.GONE, find.findViewById<View>(R.id.id_hint_item_search_head).visibility)
        // A whitespace-only query starts nothing; the next query is padded with spaces and the
        // list title shows it trimmed, so input is trimmed before it reaches the list.
        box.setText("  ")
        find.findViewById<View>(R.id.search_head_btn).performClick()
        assertNull(NovelKit.started())
        box.setText(" 重生 ")
        find.findViewById<View>(R.id.search_head_btn).performClick()
        val screen = NovelKit.openStarted(CategoryShowListActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.id_activity_category_list_content)
        NovelKit.waitFor { titles(list).isNotEmpty() }
        assertEquals("重生", screen.findViewById<TextView>(R.id.item_category_list_head_title).text.toString())
        assertEquals(listOf("重生之商业帝国", "锦绣嫡女"), titles(list))
    }

    @Test
    fun theChannelTabsShowTheChosenChannelAndSwitch() {
        // A plain FragmentActivity serves as the caller; the argument 2 selects 男频, the title at
        // position 1, so it is not a zero-based position.
        val shop = NovelKit.open(android.support.v4.app.FragmentActivity::class.java)
        JumpUtils.intentCategoryActivity(shop, 2)
        val tabs = NovelKit.openStarted(CategoryActivity::class.java)
        val bar = tabs.findViewById<RecyclerView>(R.id.category_title_bar_listview)
        assertEquals(listOf("精选", "男频", "女频"), (0..2).map { NovelKit.text(bar, it, R.id.title_category_item_textview) })
        // The selected title is drawn in the accent colour; the recycled check below shows
        // unselected titles use grey without fake bold.
        assertEquals(0xFF00C98D.toInt(), (NovelKit.row(bar, 1, R.id.title_category_item_textview) as TextView).currentTextColor)
        // single fails unless exactly one CategoryFragment is visible, so this also checks that
        // switching hides the previous one.
        val shown = { tabs.supportFragmentManager.fragments.filterIsInstance<CategoryFragment>().single { it.isVisible } }
        assertEquals("男频", shown().arguments!!.getString("tag"))
        NovelKit.row(bar, 2, R.id.title_category_item_textview).performClick()
        assertEquals("女频", shown().arguments!!.getString("tag"))
        // the selected title's view, recycled for another title, shows that one plain
        val selected = bar.findViewHolderForAdapterPosition(2)!!
        (bar.adapter as CategoryTitleListAdapter).onBindViewHolder(selected, 0)
        val recycled = selected.itemView.findViewById<TextView>(R.id.title_category_item_textview)
        assertEquals(listOf("精选", 0xFF666666.toInt(), false), listOf(recycled.text.toString(), recycled.currentTextColor, recycled.paint.isFakeBoldText))
        val list = shown().view!!.findViewById<RecyclerView>(R.id.id_fragment_category_content)
        // Waits for at least two items because the book checked is at position 1.
        NovelKit.waitFor { list.adapter!!.itemCount > 1 }
        assertEquals("锦绣嫡女", NovelKit.text(list, 1, R.id.id_item_details_novel_name))
        // The back image finishes the activity.
        tabs.findViewById<View>(R.id.category_head_back_img).performClick()
        assertEquals(true, tabs.isFinishing)
    }
}
