/*
 * Lists the novel reading history. init wires up the list, the refresh listener and the presenter,
 * and data() then asks the presenter for history, so init must run first or the request is dropped
 * by the null presenter. Results come back through getHistoryDataSuc, which replaces the adapter
 * contents, or getHistoryDataFail, which hides the list. A successful delete triggers a fresh
 * history request.
 */
package com.ym.orchard.page.bookshelf.view

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.adapter.HistoryAdapter
import com.ym.orchard.page.bookshelf.contract.HistoryContract
import com.ym.orchard.page.bookshelf.presenter.HistoryPresenter
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.common.BaseFragment
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelEntity

class HistoryNovelFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, HistoryContract.View, OnRecycleItemClickListener<NovelEntity> {

    override fun data() {
        requestHistoryData()
    }

    override fun layoutID(): Int {
        return R.layout.fragment_history_novel
    }

    private var mAdapter: HistoryAdapter? = null

    /**
     * mActivity comes from BaseFragment and serves as the context for the layout manager.
     */
    override fun init(view: View?) {
        requireView().findViewById<RecyclerView>(R.id.id_activity_history_content)?.layoutManager = LinearLayoutManager(mActivity)

        // The fragment passes itself as the click listener, so row taps and delete taps both
        // arrive in onItemClick.
        mAdapter = HistoryAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.id_activity_history_content)?.adapter = this.mAdapter

        requireView().findViewById<SwipeRefreshLayout>(R.id.id_activity_history_refresh)?.setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.id_activity_history_refresh)?.setColorSchemeResources(R.color.color_00c98d)

        mPresenter = HistoryPresenter(this)
    }

    var mPresenter: HistoryContract.Presenter? = null


    fun requestHistoryData() {
        mPresenter?.requestHistoryData()
    }

    /**
     * The spinner is cleared before the request is sent, so no indicator shows while the reload
     * runs.
     */
    override fun onRefresh() {
        //下拉刷新
        requireView().findViewById<SwipeRefreshLayout>(R.id.id_activity_history_refresh)?.isRefreshing = false
        requestHistoryData()
    }


    override fun onItemClick(view: View, position: Int, data: NovelEntity) {
        when {
            view.id == R.id.id_item_history_list_layout -> {
                val item = mAdapter?.getItem(position)
                val bookId = item?.rowKey
                val chapterIndex = item?.chapterIndex

                // A non-empty bookId implies item is non-null, so item!! cannot throw on this
                // path. The chapterIndex read above is not used.
                if (!TextUtils.isEmpty(bookId)) {
                    JumpUtils.jumpReadBook(item!!)
                }
            }

            view.id == R.id.id_item_history_list_view_delite -> {
                if (mPresenter != null) {
                    // If the position has no item, a null rowKey is passed to the presenter
                    // unchanged.
                    mPresenter?.requestHistoryDeleteData(mAdapter?.getItem(position)?.rowKey)
                }
            }
        }

    }

    /**
     * Failure hides both views, and a later success only refills the adapter without making them
     * visible again.
     */
    override fun getHistoryDataFail() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.id_activity_history_refresh)?.isRefreshing = false
        mAdapter?.notifyDataSetChanged()

        requireView().findViewById<SwipeRefreshLayout>(R.id.id_activity_history_refresh).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.id_activity_history_content).visibility = View.GONE
    }

    /**
     * Clearing before appending makes each success a full replacement rather than an append.
     */
    override fun getHistoryDataSuc(result: List<NovelEntity>) {
        System.out.println("getHistoryDataSuc result:" + result)
        requireView().findViewById<SwipeRefreshLayout>(R.id.id_activity_history_refresh)?.isRefreshing = false
        mAdapter?.clear()
        mAdapter?.appendToList(result)
        mAdapter?.notifyDataSetChanged()
    }

    override fun getHistoryDeleteFail() {

    }

    /**
     * A successful delete reloads the full history so the removed row disappears from the list.
     */
    override fun getHistoryDeleteSuc() {
        requestHistoryData()
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }
}
