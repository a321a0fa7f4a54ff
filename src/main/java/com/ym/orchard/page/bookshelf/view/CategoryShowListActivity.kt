/*
 * Shows a paged list of novels for one channel or one search keyword, both taken from the
 * launching intent, and loads pages of 10 through the presenter. init wires up the list,
 * pull-to-refresh, the back button and a bottom-of-list scroll check, and data() starts the first
 * load. Load-more goes through onScrollEnd. The presenter answers through getDataSuc or
 * getDataFail, which move page forward and update the adapter. Tapping an item's status view
 * records its position and asks the presenter to delete the collect entry, and
 * getCollectDeleteDataSuc then refreshes the recorded rows.
 */
package com.ym.orchard.page.bookshelf.view

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.text.TextUtils
import android.view.View

import com.umeng.analytics.MobclickAgent
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.adapter.CategoryListAdapter
import com.ym.orchard.page.bookshelf.contract.CategoryShowListContrct
import com.ym.orchard.page.bookshelf.presenter.CategoryShowListPresenter
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelEntity
import kotlinx.android.synthetic.main.activity_category_list.*

/**
 * 分类
 */
class CategoryShowListActivity : BaseActivity(),SwipeRefreshLayout.OnRefreshListener,
        CategoryShowListContrct.View,OnRecycleItemClickListener<NovelEntity>{

    var mPresenter: CategoryShowListContrct.Presenter? = null
    private var mAdapter: CategoryListAdapter? = null
    // Next page number to request. It starts at 1, goes up by one on every successful load
    // (refreshes included) and goes back to 1 in onRefresh. Example: first load asks for page 1,
    // then page becomes 2, so the next load-more asks for page 2.
    var page  = 1
    // True while a load-more request is waiting for its result.
    private var isLoadingMore = false
    // Adapter positions whose delete requests are still waiting for an answer. They are refreshed
    // and cleared only in getDataSuc for deletes.
    var positions = mutableListOf<Int>()

    override fun layoutID() = R.layout.activity_category_list

    override fun init() {
        id_activity_category_list_content?.layoutManager = LinearLayoutManager(mActivity)
        mAdapter = CategoryListAdapter(this)
        id_activity_category_list_content?.adapter = mAdapter
        id_activity_category_list_refresh?.setOnRefreshListener(this)
        id_activity_category_list_refresh?.setColorSchemeResources(R.color.color_00c98d)
        item_category_back_img.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })
        mPresenter = CategoryShowListPresenter(this)

        // "channel" wins when both extras are present. If both are empty, the title keeps its
        // layout value.
        val extra = intent.getStringExtra("channel")
        val extraKeyword = intent.getStringExtra("keyword")
        if (!TextUtils.isEmpty(extra)){
            item_category_list_head_title.text = extra
        }else if (!TextUtils.isEmpty(extraKeyword)){
            item_category_list_head_title.text = extraKeyword
        }

        id_activity_category_list_content?.addOnScrollListener(
                object  : RecyclerView.OnScrollListener(){
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // The end of the list is detected only when the last attached child sits
                        // flush with the list's bottom edge inside its padding and is also the
                        // adapter's last item. Example: with 20 items, the child at position 19
                        // must be showing and aligned to the bottom.
                        val lastChild = recyclerView.layoutManager!!.getChildAt(recyclerView.layoutManager!!.childCount - 1)
                        if (lastChild != null) {
                            val lastChildBottom = lastChild.bottom
                            val recyclerBottom = recyclerView.bottom - recyclerView.paddingBottom
                            val lastPosition = recyclerView.layoutManager!!.getPosition(lastChild)

                            if (lastChildBottom == recyclerBottom && lastPosition == recyclerView.layoutManager!!.itemCount - 1) {
                                onScrollEnd()
                            }
                        }
                    }
                }
        )
    }

    fun onScrollEnd() {
        // Stops a second load-more while one is pending. Both getDataSuc and getDataFail clear the
        // flag.
        if (isLoadingMore) return
        isLoadingMore = true
        requestCollectData(false)
    }


    override fun data() {
        requestCollectData(true)

    }

    // Sends the current page as a string with a page size of "10". A channel goes in the first
    // argument and a keyword in the fifth. No request is made when neither extra is set.
    fun requestCollectData(isRefresh: Boolean) {
        val api = intent.getStringExtra("channel")
        val key = intent.getStringExtra("keyword")
        if (!TextUtils.isEmpty(api)){
            mPresenter?.requestData(api, "", page.toString() + "", "10", "", isRefresh)
        }else if (!TextUtils.isEmpty(key)){
            mPresenter?.requestData("","", page.toString() + "", "10", key, isRefresh)
        }
    }
    // Clears the list and resets page before requesting, so refreshed data starts again at the
    // first page.
    override fun onRefresh() {
        id_activity_category_list_refresh?.isRefreshing = false
        mAdapter?.clear()
        page = 1
        requestCollectData(true)
    }

    override fun onItemClick(view: View, position: Int, data: NovelEntity) {
        when(view.id){
            R.id.item_details_content_top_layout ->{
                JumpUtils.intenttDetailsActivity(mAdapter?.getItem(position))
            }
            R.id.id_item_details_novel_status->{
                if (JumpUtils.isLogin(true)){
                    var rowKey: String? = mAdapter?.getItem(position)?.rowKey
                    positions.add(position)
                    mPresenter?.requestCollectDeleteData(rowKey)
                }
            }
        }
    }
    override fun getDataFail() {
        println("getCollectDataFail result")
        isLoadingMore = false
        // Marks the adapter as empty so it can show its empty state, then redraws the whole list.
        mAdapter?.setEmpty(true)
        id_activity_category_list_refresh?.isRefreshing = false
        mAdapter?.notifyDataSetChanged()
    }

    override fun getDataSuc(result: List<NovelEntity>?, isRefresh: Boolean) {
        println()
        // Advanced before the refresh check, so a refresh that loaded page 1 leaves page at 2 for
        // the next load-more.
        page ++
        isLoadingMore = false
        println("getCollectDataSuc result:"+result?.toString())
        id_activity_category_list_refresh?.isRefreshing = false
        //如果是第一次加载,和上拉刷新则追加数据时需要做一些处理,否则不需要
        if (isRefresh) {
            mAdapter?.clear()
            mAdapter?.appendToList(result)
            mAdapter?.notifyDataSetChanged()
        } else {
            //避免加载动画闪烁
            val prevSize = mAdapter?.itemCount?:0
            mAdapter?.appendToList(result)
            (id_activity_category_list_content?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
            // Only the appended range is notified, starting at the old size. Example: 10 items
            // plus 10 new ones gives notifyItemRangeChanged(10, 10). Change animations are turned
            // off first.
            mAdapter?.notifyItemRangeChanged(prevSize, (mAdapter?.itemCount ?: 0) - prevSize)
        }
    }

    override fun getCollectDeleteDataFail() {
    }

    override fun getCollectDeleteDataSuc(result: NovelCollectEntity?) {
        // Each position stored by onItemClick is redrawn from local adapter data, not fetched
        // again.
        for (position in positions){
            mAdapter?.refreshItem(position)//刷新本地
        }
        positions.clear()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(applicationContext)//umeng
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(applicationContext)//umeng
    }
}
