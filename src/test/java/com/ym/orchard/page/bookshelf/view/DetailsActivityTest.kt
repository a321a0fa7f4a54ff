package com.ym.orchard.page.bookshelf.view

import android.app.Application
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.model.data.NovelEntity
import com.ym.orchard.R
import com.ym.orchard.page.NovelKit
import com.ym.orchard.page.bookshelf.widget.NovelChapterView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** A book's details: its header, description and tags, the chapter list, add to shelf, read. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DetailsActivityTest {
    /**
     * Runs before every test so that each one starts from a fresh kit and does not see the shelf
     * or login left by another.
     */
    @Before
    fun setUp() = NovelKit.setUp()

    private fun details(book: NovelEntity): DetailsActivity {
        // The screen takes its book from the "entity" extra, so the entity must be one the intent
        // can carry.
        val intent = Intent(RuntimeEnvironment.getApplication(), DetailsActivity::class.java).putExtra("entity", book)
        return NovelKit.open(DetailsActivity::class.java, intent)
    }

    /** The book as the lists hand it on. */
    private fun book(title: String) = ApiClient.categoryDataApi.getCategoryDataList(null, null, "1", "1", title).blockingFirst().result!!.data!![0]

    /**
     * Reads a view's text as a plain string, so it can be compared with an expected literal.
     */
    private fun text(screen: DetailsActivity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun theDetailsShowTheBookItsChaptersAndReadTheChosenOne() {
        val screen = details(book("星河剑主"))
        // The five ids are read in this order and compared with the five expected strings in the
        // same order: name, author, genre and length, chapter summary, score.
        assertEquals(listOf("星河剑主", "青木", "玄幻 40万字", "完结共5章", "9.2"), listOf(R.id.id_item_details_novel_name,
                R.id.id_item_details_novel_author, R.id.id_item_details_novel_desc, R.id.details_chapter_text, R.id.details_score).map { text(screen, it) })
        assertTrue(text(screen, R.id.details_text_desc).startsWith("少年陆辰"))
        val tags = screen.findViewById<ViewGroup>(R.id.details_value_list)
        assertEquals(listOf("热血", "升级", "爽文"), (0 until tags.childCount).map { (tags.getChildAt(it) as TextView).text.toString() })
        val grid = screen.findViewById<RecyclerView>(R.id.item_details_content)
        // The grid under the description must reach six items before the chapter checks go on.
        NovelKit.waitFor { grid.adapter!!.itemCount == 6 }

        val chapters = screen.findViewById<NovelChapterView>(R.id.id_activity_details_novel_menu)
        val list = chapters.findViewById<RecyclerView>(R.id.id_view_novel_chapter_list)
        // The chapter list is filled in the background, so the test waits until all five chapters
        // are in the adapter before opening the catalogue.
        NovelKit.waitFor { list.adapter!!.itemCount == 5 }
        // Tapping the catalogue row is what makes the chapter panel visible.
        screen.findViewById<View>(R.id.details_text_catalog_layout).performClick()
        assertEquals(View.VISIBLE, chapters.visibility)
        assertEquals("共5章", chapters.findViewById<TextView>(R.id.id_view_novel_chapter_count).text.toString())
        // Adapter position 2 holds the third chapter, since positions start at 0.
        assertEquals("第三章 出村", NovelKit.text(list, 2, R.id.catalog_chapter_text))
        // After one tap the sort label reads 正序, and the layout manager draws the list in reverse.
        chapters.findViewById<View>(R.id.id_view_novel_chapter_sort).performClick()
        assertEquals("正序", chapters.findViewById<TextView>(R.id.id_view_novel_chapter_sort).text.toString())
        // Reverse layout only changes the order on screen, not adapter positions, so row 2 is
        // still the third chapter.
        assertTrue((list.layoutManager as LinearLayoutManager).reverseLayout)
        NovelKit.row(list, 2).performClick()
        val read = NovelKit.started()!!
        // Clicking position 2 sends chapterIndex 3, which is one more than the position; the book
        // id is that of 星河剑主.
        assertEquals(listOf("n1001", 3), listOf(read.getStringExtra("bookId"), read.getIntExtra("chapterIndex", 0)))
        assertTrue(screen.isFinishing)
    }

    /**
     * Needs a logged-in user, because the shelf is checked per uid on the backend.
     */
    @Test
    fun addToShelfThenReadFromTheFirstChapter() {
        val user = NovelKit.login("13800000105")
        val screen = details(book("锦绣嫡女"))
        screen.findViewById<View>(R.id.details_botton_add_collect).performClick()
        val star = screen.findViewById<ImageView>(R.id.details_collection_normal)
        // The star changes drawable only after the add call returns, so the test waits on the
        // resource it was created from.
        NovelKit.waitFor { shadowOf(star.drawable).createdFromResId == R.drawable.details_collection_select }
        assertEquals(setOf("n2001"), NovelKit.backend.novels.shelf(user.uid))
        screen.findViewById<View>(R.id.details_botton_reading).performClick()
        val read = NovelKit.started()!!
        // The read button starts at chapter 1 and also passes the book name.
        assertEquals(listOf("n2001", 1, "锦绣嫡女"), listOf(read.getStringExtra("bookId"), read.getIntExtra("chapterIndex", 0), read.getStringExtra("bookName")))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aBookWithoutChaptersSaysSoInsteadOfTheList() {
        // A book with zero chapters and an id the lists do not hand out.
        val screen = details(NovelEntity("下架的书").apply { rowKey = "n0000"; chapterNum = 0 })
        // The condition holds at once; the test uses it as a pause before tapping the catalogue.
        NovelKit.waitFor { true }
        screen.findViewById<View>(R.id.details_text_catalog_layout).performClick()
        // Instead of opening, the catalogue shows this toast, and the chapter panel stays GONE.
        assertEquals("章节获取失败", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.id_activity_details_novel_menu).visibility)
    }
}
