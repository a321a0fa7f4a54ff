/*
 * Shows the category grid. A presenter fetches the categories, the activity fills a two-column
 * adapter with the result, and tapping a tile opens that category's list. init must run before
 * data or onRefresh, because both reach the presenter it creates; if they run earlier, the safe
 * calls silently skip the request. Pull-to-refresh repeats the same request, and both the success
 * and failure callbacks stop the refresh spinner.
 */
package com.ym.orchard.page.home.activity

import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.umeng.analytics.MobclickAgent
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.view.CategoryShowListActivity
import com.ym.orchard.page.home.adapter.CateAdapter
import com.ym.orchard.page.home.contract.CateContract
import com.ym.orchard.page.home.presenter.CatePersenter
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.CategoryEntity
import com.renlabex.cms.net.model.data.NovelEntity

class CateActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,CateContract.View, OnRecycleItemClickListener<NovelEntity> {

    var mPresenter: CateContract.Presenter? = null
    private var mAdapter: CateAdapter? = null
    override fun init() {
        mAdapter = CateAdapter(this)
        mPresenter = CatePersenter(this)
        findViewById<RecyclerView>(R.id.id_fragment_category_content)?.layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.id_fragment_category_content)?.adapter = mAdapter
        findViewById<SwipeRefreshLayout>(R.id.id_fragment_category_refresh)?.setOnRefreshListener(this)

        findViewById<ImageView>(R.id.id_activity_cate_back)?.setOnClickListener { v -> finish() }
    }

    override fun data(){
        super.data()
        requestCategoryData()

    }

    /**
     * Both the first load and pull-to-refresh use this method. It does nothing while mPresenter is
     * still null.
     */
    fun requestCategoryData() {
        mPresenter?.requestCategoryData()

    }

    override fun onRefresh() {
        requestCategoryData()
    }

    override fun getCategoryDataFail() {
        findViewById<SwipeRefreshLayout>(R.id.id_fragment_category_refresh)?.isRefreshing = false
    }

    /**
     * The list is replaced rather than added to, so a refresh never shows a category twice. The
     * steps run clear, then append, then notify, which keeps the grid in step with the data.
     */
    override fun getCategoryDataSuc(result: List<CategoryEntity>) {
        findViewById<SwipeRefreshLayout>(R.id.id_fragment_category_refresh)?.isRefreshing = false
        mAdapter?.clear()
        mAdapter?.appendToList(result)
        mAdapter?.notifyDataSetChanged()
    }

    override fun onItemClick(view: View, position: Int, data: NovelEntity) {
        System.out.println("view.id =" + view.id+"    R.id.id_item_category_list_layout=2131362529")
        // Only the category tile's layout id is handled. Clicks reported from any other view id
        // fall through and do nothing.
        when (view.id) {
                R.id.id_item_category_layout -> {
                    val item = mAdapter?.getItem(position)
                    val intent = Intent()
                    intent.setClass(mActivity, CategoryShowListActivity::class.java)
                    // The extra is keyed "channel". It is null when mAdapter is null, because item
                    // is then null.
                    intent.putExtra("channel",item?.channel)
                    startActivity(intent)
                }
        }
    }

    override fun layoutID(): Int = R.layout.ns_fragment_category

    /**
     * Reports that the page has started to the Umeng analytics agent. It pairs with the onPause
     * call below, which reports that the page has ended.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(applicationContext);
//友盟页面
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(applicationContext);
    }

}
