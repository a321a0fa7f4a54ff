/*
 * Shows channel or keyword search results in a three-column grid and pages through them using the
 * presenter. init builds the presenter and adapter, and data() then requests the current page.
 * Each successful load appends the results, replaces the recommended list and advances the page.
 * Tapping the status view sends a collect request once the login check passes and queues that row.
 * A successful reply refreshes every queued row.
 */
package com.ym.orchard.page.home.view

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.ym.orchard.R
import com.ym.orchard.page.home.adapter.SearchResultAdapter
import com.ym.orchard.page.home.contract.SearchResultContract
import com.ym.orchard.page.home.presenter.SearchResultPresenter
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.common.BaseFragment
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelEntity

class SearchResultFragment : BaseFragment(), OnRecycleItemClickListener<NovelEntity>,
    SearchResultContract.View {

    var presenter: SearchResultContract.Presenter? = null
    var mAdapter: SearchResultAdapter? = null
    /**
     * Rows waiting for a collect reply. A second tap before the reply adds the same position
     * again.
     */
    var positions: MutableList<Int> = ArrayList()
    /**
     * Starts at 1 and rises only after a successful load, so a failed request leaves the same page
     * to be asked for again.
     */
    var page = 1

    override fun layoutID(): Int {
        return R.layout.fragment_search_result
    }

    override fun init(view: View?) {
        presenter = SearchResultPresenter(this)
        initView()
    }

    override fun data() {
        super.data()
        requestData(true)
    }

    fun initView() {
        initManager()
    }

    fun initManager() {
        // A non-empty channel takes priority over the keyword as the adapter's search text.
        var keyword: String? = arguments?.getString("channel")
        //没有频道时使用搜索关键词
        if (TextUtils.isEmpty(keyword)) {
            keyword = arguments?.getString("keyword")
        }
        mAdapter = SearchResultAdapter(this, keyword)
        view!!.findViewById<RecyclerView>(R.id.id_fragment_search_result)?.layoutManager =
            GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.id_fragment_search_result)?.adapter = mAdapter
        mAdapter?.setKeyWord(keyword ?: "")
    }

    fun requestData(isRefresh: Boolean) {
        val channel: String? = arguments?.getString("channel")
        val keyword: String? = arguments?.getString("keyword")
        // If both channel and keyword are empty, no request is sent and the grid stays empty.
        if (!TextUtils.isEmpty(channel)) {
            // The page size is fixed at 20 and sent as text, like the page number.
            presenter?.requestData(channel, "", page.toString(), "20", "", isRefresh)
        } else {
            if (!TextUtils.isEmpty(keyword)) presenter?.requestData(
                "",
                "",
                page.toString(),
                "20",
                keyword,
                isRefresh
            )
        }
    }

    override fun onItemClick(view: View, position: Int, data: NovelEntity) {
        when (view.id) {
            R.id.id_item_home_novel_status -> {
                if (JumpUtils.isLogin(true)) {
                    addCollect(mAdapter?.getItem(position)?.rowKey)
                    positions.add(position)
                }
            }
            R.id.search_remmend_itemt_layout, R.id.item_home_content_top_layout -> JumpUtils.intenttDetailsActivity(
                mAdapter?.getItem(position)
            )
        }
    }

    fun addCollect(id: String?) {
        presenter?.requestCollectDeleteData(id)
    }

    override fun getDataSuc(
        result: List<NovelEntity>?,
        remmendResult: List<NovelEntity>?,
        isRefresh: Boolean
    ) {
        // isRefresh is ignored here, so even a refresh appends to the list instead of replacing
        // it.
        page++
        mAdapter?.appendToList(result)
        mAdapter?.setRdList(remmendResult)
    }

    override fun getDataFail() {
    }

    override fun getCollectDeleteDataSuc(result: NovelCollectEntity?) {
        // Every row tapped since the last reply is refreshed, even though one reply arrives per
        // request.
        positions.forEach {
            mAdapter?.refreshItem(it)
        }
        positions.clear()
    }

    override fun getCollectDeleteDataFail() {
    }

}
