/*
 * A Robolectric test that BaseRecyclerAdapter.appendToList adds a list at the end or at a given
 * index, and tells observers the range the new items take.
 */
package com.renlabex.cms.common

import android.app.Application
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseRecyclerAdapterTest {

    @Test
    fun appendedListsAreNotifiedAsTheRangesTheyTake() {
        val adapter = object : BaseRecyclerAdapter<String>() {
            override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(View(parent.context)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        val inserted = ArrayList<Pair<Int, Int>>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                inserted.add(positionStart to itemCount)
            }
        })
        // replace sends no range insert, since only the two appends show up in inserted.
        adapter.replace(listOf("a", "b"))

        adapter.appendToList(listOf("c", "d", "e"))
        adapter.appendToList(listOf("x", "y"), 1)

        // Appending c, d, e to [a, b] inserts 3 items at position 2. Then x, y at index 1 inserts
        // 2 items at position 1, giving a, x, y, b, c, d, e.
        assertEquals(listOf(2 to 3, 1 to 2), inserted)
        assertEquals(listOf("a", "x", "y", "b", "c", "d", "e"), adapter.list)
    }
}
