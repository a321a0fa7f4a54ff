/*
 * Binds a chapter catalog to a RecyclerView and highlights the chapter whose chapterIndex matches
 * a chosen index. Callers set that index with setSelectIndex. During binding, the adapter records
 * which list position holds that chapter in mSelectPosition, so the caller can scroll to it.
 */
package com.ym.orchard.page.bookshelf.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ym.orchard.R
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseRecyclerAdapter
import com.renlabex.cms.common.EmptyHolder
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelCatalogEntity

class NovelChapterAdapter(
    var listener: OnRecycleItemClickListener<NovelCatalogEntity.Content>
) : BaseRecyclerAdapter<NovelCatalogEntity.Content>() {
    private val mSelectColor = AppliContext.get().resources.getColor(R.color.color_00c98d)
    private val mColor = AppliContext.get().resources.getColor(R.color.color_333333)
    /**
     * Holds the position of the highlighted row, but only after that row has been bound; until
     * then it keeps its previous value, starting at 0.
     */
    var mSelectPosition = 0
    /**
     * Chapter index to highlight, compared against each item's chapterIndex, not its list
     * position.
     */
    private var mIndex = 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CatalogHolder) {
            val model = mList[position]
            // Both branches set the colour because views are recycled; otherwise a reused row
            // would keep the highlight. For example, after setSelectIndex(5), the row at position
            // 4 with chapterIndex 5 turns green and mSelectPosition becomes 4, while a row with a
            // null chapterIndex stays grey.
            if (model.chapterIndex == null || model.chapterIndex != mIndex) {
                holder.catalogChapterText?.setTextColor(mColor)
            } else {
                mSelectPosition = position
                holder.catalogChapterText?.setTextColor(mSelectColor)
            }

            // Trimming removes stray whitespace around the chapter name; a null name leaves the
            // text null.
            holder.catalogChapterText?.text = model?.chapterName?.trim()
        }
    }

    override fun getViewHolder(viewGroup: ViewGroup?, type: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (TYPE_CONTENT == type) {
            val view = LayoutInflater.from(viewGroup?.context)
                .inflate(R.layout.item_content_catalog_view, viewGroup, false)
            viewHolder = CatalogHolder(view , this.listener)
        } else {
            val view = LayoutInflater.from(viewGroup?.context)
                .inflate(R.layout.item_empty, viewGroup, false)
            viewHolder = EmptyHolder(view)
        }
        return viewHolder
    }

    /**
     * Does not refresh any rows; the new highlight shows only on rows bound after this call.
     */
    fun setSelectIndex(value: Int) {
        mIndex = value
    }

    fun getIndex(): Int {
        return mIndex
    }
    override fun getItemCount(): Int {
        return mList.size
    }

    override fun getItemViewType(position: Int): Int {
        if (mList.size == 0) {
            return TYPE_EMPTY
        }
        return TYPE_CONTENT
    }
}
