/*
 * Tests the search screen, starting on the hot-word fragment. A hot-word tap, or the search button
 * with typed text, replaces that fragment with SearchResultFragment. The results list mixes result
 * rows, one recommendation heading and recommendation rows. The tests fix where the heading falls
 * for two result counts, and check the coloured span that marks the keyword in a result name. A
 * search of spaces only leaves the hot words showing.
 */
package com.ym.orchard.page.home.view

import android.app.Application
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import com.renlabex.cms.net.model.data.NovelEntity
import com.ym.orchard.R
import com.ym.orchard.page.NovelKit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Search: the hot words and their next page, a word tapped, the results with the keyword marked, recommendations, add to shelf. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeHeadSearchActivityTest {
    @Before
    fun setUp() = NovelKit.setUp()

    @Test
    fun aHotWordSearchesAndItsResultsAreMarkedRecommendedAndAdded() {
        val user = NovelKit.login("13800000104")
        val search = NovelKit.open(HomeHeadSearchActivity::class.java)
        val words = search.findViewById<RecyclerView>(R.id.value_list)
        // Both conditions are needed: six words, and the first page's first word in place of any
        // earlier text.
        NovelKit.waitFor { words.adapter!!.itemCount == 6 && NovelKit.text(words, 0, R.id.id_search_hot_text) == "星河剑主" }
        search.findViewById<View>(R.id.search_change).performClick()
        // search_change shows the next page of hot words, which starts with 大明锦衣 and has 重生 at
        // position 4.
        NovelKit.waitFor { NovelKit.text(words, 0, R.id.id_search_hot_text) == "大明锦衣" }
        assertEquals("重生", NovelKit.text(words, 4, R.id.id_search_hot_text))
        NovelKit.row(words, 4).performClick()

        // The tap swaps in SearchResultFragment as the only fragment; singleOrNull is null while
        // the two fragments overlap.
        NovelKit.waitFor { search.supportFragmentManager.fragments.singleOrNull() is SearchResultFragment }
        val results = search.findViewById<RecyclerView>(R.id.id_fragment_search_result)
        // Nine rows: two results, the heading at 2, and six recommendations at 3 to 8.
        NovelKit.waitFor { results.adapter!!.itemCount == 9 }
        val name = NovelKit.row(results, 0, R.id.id_item_home_novel_name) as android.widget.TextView
        assertEquals("重生之商业帝国", name.text.toString())
        // There is exactly one ForegroundColorSpan, and it covers 0 to 2, the two characters of 重生
        // at the start of 重生之商业帝国.
        val mark = (name.text as Spanned).getSpans(0, name.text.length, ForegroundColorSpan::class.java).single()
        assertEquals(0, (name.text as Spanned).getSpanStart(mark))
        assertEquals(2, (name.text as Spanned).getSpanEnd(mark))
        assertEquals("锦绣嫡女", NovelKit.text(results, 1, R.id.id_item_home_novel_name))
        assertEquals("搜索「重生」的书友中，90%的人都在看", NovelKit.text(results, 2, R.id.item_search_recommend_title))
        assertEquals(listOf("星河剑主", "都市医圣", "青云仙途", "大明锦衣", "万古神帝", "龙城少年"), (3..8).map { NovelKit.text(results, it, R.id.search_remmend_text) })

        NovelKit.row(results, 0, R.id.id_item_home_novel_status).performClick()
        NovelKit.waitFor { NovelKit.text(results, 0, R.id.id_item_home_novel_status) == "已加入" }
        // The first result is n1008, the only book on the shelf.
        assertEquals(setOf("n1008"), NovelKit.backend.novels.shelf(user.uid))
        // Position 4 is the second recommendation.
        NovelKit.row(results, 4).performClick()
        assertEquals("都市医圣", (NovelKit.started()!!.getSerializableExtra("entity") as NovelEntity).title)
    }

    @Test
    fun moreThanFourResultsKeepTheFourthBeforeTheRecommendations() {
        val search = NovelKit.open(HomeHeadSearchActivity::class.java)
        search.findViewById<EditText>(R.id.id_item_search_head_search).setText("完结")
        search.findViewById<View>(R.id.search_head_btn).performClick()
        val results = search.findViewById<RecyclerView>(R.id.id_fragment_search_result)
        // Fifteen rows for 完结: the heading follows the fourth result.
        NovelKit.waitFor { results.adapter!!.itemCount == 15 }
        assertEquals("大明锦衣", NovelKit.text(results, 3, R.id.id_item_home_novel_name))
        // The heading sits at 4, the recommendations at 5 and 6, and the results continue from 7.
        assertEquals("搜索「完结」的书友中，90%的人都在看", NovelKit.text(results, 4, R.id.item_search_recommend_title))
        assertEquals(listOf("万古神帝", "凤鸣九天"), (5..6).map { NovelKit.text(results, it, R.id.search_remmend_text) })
        assertEquals("龙城少年", NovelKit.text(results, 7, R.id.id_item_home_novel_name))
    }

    @Test
    fun anEmptySearchStaysOnTheHotWords() {
        val search = NovelKit.open(HomeHeadSearchActivity::class.java)
        // A search made of spaces only.
        search.findViewById<EditText>(R.id.id_item_search_head_search).setText("   ")
        search.findViewById<View>(R.id.search_head_btn).performClick()
        // The condition is true at once, so this only runs whatever waitFor does before its first
        // check, giving work posted by the click that one pass.
        NovelKit.waitFor { true }
        // single() also fails if a results fragment was added next to the hot-word one.
        assertTrue(search.supportFragmentManager.fragments.single() is SearchFragment)
        search.findViewById<View>(R.id.search_head_back_img).performClick()
        assertTrue(search.isFinishing)
    }
}
