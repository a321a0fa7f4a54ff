/*
 * Shows a swipe-refreshable list of novels for the tag passed in the fragment arguments, loading
 * pages of ten through a presenter and handling clicks on its rows. init builds the presenter and
 * adapter and adds a scroll listener. data() and pull-to-refresh request with the refresh flag,
 * while reaching the bottom requests without it. The page counter is shared state: onRefresh
 * resets it and each successful load advances it, so a bottom scroll asks for the page after the
 * last one loaded. Collect requests queue adapter positions in positions, which the collect
 * success callback refreshes and then empties.
 */
package com.ym.orchard.page.home.fragment

import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.View

import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.view.CategoryShowListActivity
import com.ym.orchard.page.bookshelf.view.DetailsActivity
import com.ym.orchard.page.home.adapter.HomeTagAdapter
import com.ym.orchard.page.home.contract.HomeTagContract
import com.ym.orchard.page.home.presenter.HomeTagPresenter
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.common.BaseFragment
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelEntity

/**
 * A failed load only stops the refresh spinner; a failed collect changes nothing on screen.
 */
class HomeTagFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, OnRecycleItemClickListener<NovelEntity>, HomeTagContract.View {
    override fun getCollectDataFail() {

    }

    override fun getCategoryDataFail() {
        view?.findViewById<SwipeRefreshLayout>(R.id.id_fragment_category_refresh)?.isRefreshing = false
    }

    private var mAdapter: HomeTagAdapter? = null

    var mPresenter: HomeTagContract.Presenter? = null
    /**
     * Adapter positions waiting for a collect result; getCollectDataSuc refreshes each one and
     * clears the list, so after a failed collect they stay queued until the next success.
     */
    var positions: MutableList<Int> = ArrayList()
    override fun layoutID(): Int {
        return R.layout.fragment_category
    }
    /**
     * Next page to request, starting at 1; onRefresh resets it to 1, and getCategoryDataSuc
     * increments it after every successful load, refresh or append.
     */
    var  page=1;
    override fun init(view: View?) {
        mPresenter = HomeTagPresenter(this)
        mAdapter = HomeTagAdapter(this)
        val content = this.view!!.findViewById<RecyclerView>(R.id.id_fragment_category_content)
        content?.layoutManager = LinearLayoutManager(mActivity)
        content?.adapter = mAdapter
        val refresh = this.view!!.findViewById<SwipeRefreshLayout>(R.id.id_fragment_category_refresh)
        refresh?.setColorSchemeResources(R.color.color_00c98d)
        refresh?.setOnRefreshListener(this)
      // The list starts from the "tagList" argument, but the when below replaces it with a fixed
      // two-item list for three specific tag values; any other tag keeps the argument list, which
      // may be null.
      var  tagList: List<String>? = arguments?.getStringArrayList("tagList")

        when (arguments?.getString("tag")) {
            "完结" -> tagList = listOf("一口气读完", "越看越爽")
            "排行榜"->tagList= listOf("大神佳作", "最火爆的小说")
            "抢先看" -> tagList = listOf("新书抢先", "新书必读")
        }

        mAdapter?.addTagList(tagList)
        // Loading is checked only when the scroll state changes. The last laid-out child must end
        // exactly at the list's bottom edge inside its padding and must be the adapter's last
        // item; with 20 items, position 19 sitting flush at the bottom requests the next page.
        content?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val manager = recyclerView.layoutManager
                val endChild = manager!!.getChildAt(manager.childCount - 1)
                // The null check covers a layout with no children, so nothing is requested then.
                if (endChild != null) {
                    val bottom = endChild.bottom
                    val padding = recyclerView.bottom - recyclerView.paddingBottom
                    val lastPosition = manager.getPosition(endChild)
                    if (bottom == padding && lastPosition == manager.itemCount - 1) {
                        onScrollEnd()
                    }
                }
            }
        })
    }

    fun onScrollEnd() {
        // No refresh flag, so the results are appended instead of replacing the list.
        requestCategoryData(false)
    }

    override fun data() {
        super.data()
        requestCategoryData(true)

    }

    override fun onRefresh() {
        // Reset before requesting so the refresh loads page 1 again.
        page = 1
        requestCategoryData(true)
    }

    override fun getCategoryDataSuc(horList: List<NovelEntity>, verList: List<NovelEntity>, isRefresh: Boolean) {
        view!!.findViewById<SwipeRefreshLayout>(R.id.id_fragment_category_refresh)?.isRefreshing = false
        // After page 1 loads the counter reads 2, which the next bottom scroll sends.
        page++
        if (isRefresh) {
            mAdapter?.clear()
            mAdapter?.appendToList(horList)
            mAdapter?.notifyDataSetChanged()
        } else {
            // The old count is kept so only the new range is notified; 10 existing items plus 10
            // appended gives start 10 and count 10.
            val startPosition = mAdapter?.itemCount ?: 0
            mAdapter?.appendToList(horList)
            (view!!.findViewById<RecyclerView>(R.id.id_activity_category_list_content)?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
            mAdapter?.notifyItemRangeChanged(startPosition, (mAdapter?.itemCount ?: 0) - startPosition)
        }
    }

    fun requestCategoryData(isRefresh: Boolean) {


        arguments?.let {
            val tag=it.getString("tag")
             System.out.println("info:"+tag)

            // Page and size are sent as strings; nothing is requested when the fragment has no
            // arguments.
            mPresenter?.requestCategoryData(tag, "" + page, "10", isRefresh)
        }
    }

    override fun onItemClick(view: View, position: Int, data: NovelEntity) {
        when (view.id) {
            R.id.look_more -> {
                var entity = mAdapter?.getItem(position);
                val intent = Intent()
                intent.setClass(mActivity, CategoryShowListActivity::class.java)
                // The first channel of the clicked item becomes the "channel" extra.
                intent.putExtra("channel", entity?.channels?.get(0))
                startActivity(intent)
            }


            R.id.id_item_details_novel_status -> {
                // Collecting requires login; the item used is four after the click position, the
                // same offset intentActivity uses, and that index is queued for refresh once the
                // collect succeeds.
                if (JumpUtils.isLogin(true)) {
                    var entity = mAdapter?.getItem(position + 4);
                    addCollect(entity?.rowKey)
                    positions.add(position + 4)
                }
            }
            R.id.item_details_content_top_layout -> intentActivity(position)
            // The five horizontal slots map to adapter items 0 to 4 in this fixed order.
            R.id.id_item_category_novel_middle_hor_layout -> intentHorActivity(0)
            R.id.id_item_category_novel_hor_one_layout -> intentHorActivity(1)
            R.id.id_item_category_novel_hor_two_layout -> intentHorActivity(2)
            R.id.id_item_category_novel_hor_three_layout -> intentHorActivity(3)
            R.id.id_item_category_novel_hor_four_layout -> intentHorActivity(4)
        }
    }

    fun intentActivity(position: Int) {

        // The row shows the adapter item four after its position.
        val data = mAdapter?.getItem(position + 4)
        JumpUtils.intenttDetailsActivity(data)

    }

    fun intentHorActivity(position: Int) {
        val data = mAdapter?.getItem(position)

        val intent = Intent()
        intent.setClass(mActivity, DetailsActivity::class.java)
        // The cast throws if the adapter has no item at that index, so these clicks need the first
        // five items loaded.
        intent.putExtra("entity", data as NovelEntity)
        startActivity(intent)
    }

    fun addCollect(id: String?) {
        // The answer arrives through getCollectDataSuc or getCollectDataFail.
        mPresenter?.requestCollectData(id)
    }

    override fun getCollectDataSuc(result: NovelCollectEntity?) {
        // A position tapped twice before success is refreshed twice.
        for (i: Int in positions) {
            mAdapter?.refreshItem(i)
        }
        positions.clear()
    }
}
