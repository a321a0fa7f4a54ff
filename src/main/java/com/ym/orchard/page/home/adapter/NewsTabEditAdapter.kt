/*
 * Backs an editable channel grid in which one list holds a header at index 0, the user's own tabs,
 * a separator header with tabType 2 whose index is kept in mRecommendPosition, and then the
 * remaining tabs. A tap in TabViewHolder moves a tab across the separator. onMove, called by
 * OnItemDragHelper during a long-press drag, reorders tabs above the separator. After each change,
 * updateTabList sends the ids of the upper block to the listener as one comma-separated string.
 */
package com.ym.orchard.page.home.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ym.orchard.R
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseRecyclerAdapter
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.TabEntity
import com.renlabex.cms.utils.PhoneUtils

class NewsTabEditAdapter(var listener: OnRecycleItemClickListener<String> ) : BaseRecyclerAdapter<TabEntity>() {



    /**
     * Controls tap-to-move in TabViewHolder.onClick only, because dragging is switched on or off
     * separately by OnItemDragHelper's isEdit.
     */
    var isEditing: Boolean = true

    /**
     * Returns null for any other view type, but getItemViewType only ever produces these two
     * constants.
     */
    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        var holder: RecyclerView.ViewHolder? = null
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            holder = TitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tab_title, parent, false))
        } else if (viewType == ITEM_VIEW_TYPE_ITEM) {
            holder = TabViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tab_content, parent, false))
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TitleViewHolder) {
            // Index 0 is the upper header and gets the usage hint; every other header gets the
            // second title and an empty hint, which also clears hint text left in a recycled
            // holder.
            val title = if (position == 0) { "我的频道" } else { "更多频道" }
            if (position == 0) {

                holder.tabDesTv.text = "(单击增删频道，长按拖拽排序)"

            } else {

                holder.tabDesTv.text = ""
            }
            holder.tabTitleTv.text = title
        } else if (holder is TabViewHolder) {
            val entity = mList[position]
            if (position < mRecommendPosition) {//上面的频道

                holder.tabNameTv.text = entity.name
            } else {//下面的频道
                holder.tabNameTv.text = entity.name
            }

            // Index 1 is the fixed default tab: it ignores taps and is excluded from dragging, so
            // it alone is grey. Setting black for every other row resets recycled holders.
            holder.tabNameTv.setTextColor(if (position == 1) Color.parseColor("#a6a6a6") else Color.BLACK)
        }
    }

    /**
     * Removes and then reinserts, so the entity lands at toPosition in the shortened list; moving
     * index 2 to 4 in [H,A,B,C,D] gives [H,A,C,D,B]. The new order is then reported.
     */
    override fun onMove(fromPosition: Int, toPosition: Int) {
        //标签交换了位置,调整数据
        val entity = mList.get(fromPosition)
        mList.removeAt(fromPosition)
        mList.add(toPosition, entity)
        notifyItemMoved(fromPosition, toPosition)
        updateTabList()
    }


    /**
     * Any non-zero tabType counts as a header, so the tabType 2 separator is also drawn as a
     * TitleViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mList[position].tabType != 0) {
            ITEM_VIEW_TYPE_HEADER
        } else {

            ITEM_VIEW_TYPE_ITEM
        }
    }

    /**
     * Scans the whole list and keeps the last index with tabType 2; if there is none,
     * mRecommendPosition keeps its old value. It must run after every move across the separator,
     * because such a move shifts the separator by one.
     */
    private fun updateRecommendPosition() {
        val size = mList.size
        for (i in 0 until size) {
            if (2 == mList[i].tabType) {

                mRecommendPosition = i
            }
        }
    }

    private fun updateTabList() {
        // Takes indexes 1 to mRecommendPosition - 1, which are the tabs between the two headers.
        // subList throws unless mRecommendPosition is between 1 and the list size.
        val list = mList.subList(1, mRecommendPosition)
        val buffer = StringBuffer()
        for (item in list) {
            buffer.append(item.id.toString() + ",")
        }

        // Trims the trailing comma, so ids 5, 8, 9 give "5,8,9,", which becomes "5,8,9"; an empty
        // upper block leaves an empty string.
        if (buffer.toString().length > 0) {
            buffer.delete(buffer.toString().length - 1, buffer.toString().length)
        }

        // Reports the string through onItemClick with a new View built from the app context and
        // position 0, neither of which refers to a row.
        listener.onItemClick(View(AppliContext.get()),0,buffer.toString())
    }

    /**
     * Taps are handled on the name text view, not on the whole row; headers use TitleViewHolder,
     * so index 0 and the separator never reach this handler.
     */
    inner class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val tabNameTv: TextView

        init {
            tabNameTv = itemView.findViewById(R.id.tv_tab_name)
            tabNameTv.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            if (isEditing && v.id == R.id.tv_tab_name) {
                //点击增删频道
                if (adapterPosition == 1) { //默认频道 不能点击
                    // Returning here also skips updateTabList.
                    return
                }

                // A tab below the separator is inserted at the separator's index, which pushes the
                // separator down; with the separator at 5, tapping 7 puts the tab at 5 and the
                // separator is found again at 6.
                if (adapterPosition > mRecommendPosition) { //增加

                    val position = adapterPosition
                    val entity = mList[position]
                    mList.removeAt(position)
                    mList.add(mRecommendPosition, entity)
                    notifyItemMoved(position, mRecommendPosition)
                    updateRecommendPosition()

                } else { //删除
                    // A tab above the separator goes to the last index, which pulls the separator
                    // up by one; with the separator at 5, tapping 3 leaves the separator at 4.
                    val position = adapterPosition
                    val toPosition = mList.size - 1
                    val entity = mList[position]
                    mList.removeAt(position)
                    mList.add(toPosition, entity)
                    notifyItemMoved(position, toPosition)
                    updateRecommendPosition()
                }
            }
            // Runs after every tap except one on index 1, including when isEditing is false and
            // nothing moved.
            updateTabList();
        }
    }

    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tabTitleTv: TextView
        val tabDesTv: TextView

        init {
            tabTitleTv = itemView.findViewById(R.id.tv_tab_title)
            tabDesTv = itemView.findViewById(R.id.tv_tab_des)
            // Widens the row to the full screen width so a header takes a whole line instead of
            // one cell.
            val layoutParams = itemView.layoutParams //适配整行属性
            layoutParams.width = PhoneUtils.getScreenWidth(AppliContext.get())
            itemView.layoutParams = layoutParams
        }
    }

    companion object {

        private val ITEM_VIEW_TYPE_HEADER = 0
        private val ITEM_VIEW_TYPE_ITEM = 1
        private val ITEM_VIEW_TYPE_TITLE = 3
    }

}
