/*
 * Lists the chapters of a book catalog and colours the chapter whose chapterIndex equals the
 * selected index. The highlight and normal colours are read once from app resources when the
 * adapter is built. setSelectIndex only stores the new index, so rows take the new colour when
 * they are next bound.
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

class ChapterAdapter(var listener: OnRecycleItemClickListener<NovelCatalogEntity.Content>) : BaseRecyclerAdapter<NovelCatalogEntity.Content>() {
    /**
     * Compared with each chapter's chapterIndex, not with its list position; starts at 0.
     */
    private var mIndex: Int = 0
    private val mSelectColor: Int = AppliContext.get().resources.getColor(R.color.color_00c98d)
    private val mColor: Int = AppliContext.get().resources.getColor(R.color.color_333333)


    override fun getViewHolder(viewGroup: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_CONTENT -> {
                val catalogHolder = CatalogHolder(LayoutInflater
                        .from(viewGroup?.context).inflate(R.layout.item_catalog_view, viewGroup, false), listener)
                catalogHolder
            }
            else -> {
                val empeyHolder = EmptyHolder(LayoutInflater
                        .from(viewGroup?.context).inflate(R.layout.item_empty, viewGroup, false))
                empeyHolder
            }
        }

    }

    fun setSelectIndex(value: Int) {
        mIndex = value
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CatalogHolder) {
            val content = mList[position]
            // For example, with mIndex 3, only the chapter whose chapterIndex is 3 gets
            // mSelectColor. Every other row is reset to mColor, which recycled views need.
            if (content.chapterIndex == mIndex)
                holder.catalogChapterText?.setTextColor(mSelectColor)
            else
                holder.catalogChapterText?.setTextColor(mColor)
            // Whitespace at both ends is trimmed from the chapter name before display.
            holder.catalogChapterText?.text = content?.chapterName?.trim()
        }
    }

    override fun getItemViewType(position: Int): Int {
        var type: Int = 0
        if (mList.size == 0) {
            type = TYPE_EMPTY
        } else {
            type = TYPE_CONTENT
        }
        return type
    }

}
