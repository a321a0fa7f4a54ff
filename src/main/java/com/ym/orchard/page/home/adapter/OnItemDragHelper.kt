/*
 * Drives long-press drag reordering for NewsTabEditAdapter through ItemTouchHelper. Only tabs from
 * index 2 up to, but not including, the separator index can be picked up or dropped onto. Swiping
 * is off, and isEdit false blocks all movement. Each accepted step calls the adapter's onMove,
 * which reorders the list, notifies the view and reports the new order. The drag styling is
 * applied on pick-up and restored in clearView.
 */
package com.ym.orchard.page.home.adapter

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.widget.TextView

import com.ym.orchard.R

class OnItemDragHelper(private val adapter: NewsTabEditAdapter?, private val isEdit: Boolean) : ItemTouchHelper.Callback() {
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // With no adapter the bound is 0, so no position qualifies and nothing can be dragged.
        val recommendPosition = adapter?.getmRecommendPosition() ?: 0
        var dragFlags = 0

        if (viewHolder.adapterPosition != 0 && viewHolder.adapterPosition < recommendPosition && viewHolder.adapterPosition != 1) { //可拖动范围,第一个和新闻频道不参与拖动排序
            dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        }
        return if (!isEdit) {
            makeMovementFlags(0, 0)
        } else makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val recommendPosition = adapter?.getmRecommendPosition() ?: 0
        if (target.adapterPosition != 1 && viewHolder.adapterPosition != 1 && viewHolder.adapterPosition != 0//新闻频道,第一个不能被拖动
                    && viewHolder.adapterPosition < recommendPosition && target.adapterPosition < recommendPosition//推荐频道不参与拖动排序
                    && target.adapterPosition != 0) {//第一个不接受拖动的Item,不过这个要依赖于返回数据的格式
            if (!isEdit){
                return false
            }
            adapter?.onMove(viewHolder.adapterPosition, target.adapterPosition)
        }
        // Always returns false; the adapter has already called notifyItemMoved itself, so
        // ItemTouchHelper's own onMoved hook is not invoked.
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun isLongPressDragEnabled(): Boolean { //长按才拖动
        // A drag needs at least two items; with a null adapter the count is 0.
        return (adapter?.getItemCount() ?: 0) > 1
    }

    override fun isItemViewSwipeEnabled(): Boolean { //不支持滑动
        return false
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) { //改变选中状态的UI
            // The drag state is entered with a selected holder, which the non-null assertion
            // relies on.
            val textView = viewHolder!!.itemView.findViewById<TextView>(R.id.tv_tab_name)
            if (textView != null) {
                textView.setBackgroundResource(R.drawable.shape_21f7403b_r5)
                textView.setTextColor(-0x8bfc5)
            }
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Runs when the drag ends and returns the name view to its resting background and text
        // color.
        val textView = viewHolder.itemView.findViewById<TextView>(R.id.tv_tab_name)
        if (textView != null) {
            textView.setBackgroundResource(R.drawable.shape_round_f6f6f6)
            textView.setTextColor(-0xcbcbcc)
        }
    }

}
