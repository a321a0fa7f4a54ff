/*
 * Signals a listener when a RecyclerView has been scrolled to its very end. Each scroll-state
 * change looks at the last attached child. If that child is flush with the list's padded bottom
 * and is also the adapter's last item, onBottom forwards the event to the listener.
 */
package com.ym.orchard.page.bookshelf.callback

import android.support.v7.widget.RecyclerView

/**
 * 滚动停止时若最后一项已贴到列表底部，则通知监听者
 */
class OnRecyclerViewScroll(mListener: OnRecyclerViewNovelScrollListener) : RecyclerView.OnScrollListener() {
  /**
   * Nullable so it can be cleared later; onBottom then does nothing.
   */
  var mListener: OnRecyclerViewNovelScrollListener? = mListener

  /**
   * Runs on every state change, not only when the list goes idle, so one gesture that ends at the
   * bottom can notify more than once.
   */
  override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    super.onScrollStateChanged(recyclerView, newState)
    val layoutManager = recyclerView.getLayoutManager()!!
    val view = layoutManager.getChildAt(recyclerView.getLayoutManager()!!.childCount - 1)
    if (null != view) {
      val lastChildBottom = view.getBottom()
      // An exact match is required: with bottom 1000 and paddingBottom 20, the last child's bottom
      // must be exactly 980.
      val recyclerBottom = recyclerView.bottom - recyclerView.paddingBottom
      val lastPosition = recyclerView.getLayoutManager()!!.getPosition(view)

      //通过这个lastChildView得到这个view当前的position值

      if (lastChildBottom == recyclerBottom) {

        // With 20 items this needs the last attached view to be at position 19.
        if (lastPosition == recyclerView.getLayoutManager()!!.getItemCount() - 1) {
          onBottom()
        }
        //RecyclerView滑到底了咯
      }
    }
  }

  fun onBottom() {
    mListener?.onScrollEndListener()
  }

  interface OnRecyclerViewNovelScrollListener {
    fun onScrollEndListener()
  }

}
