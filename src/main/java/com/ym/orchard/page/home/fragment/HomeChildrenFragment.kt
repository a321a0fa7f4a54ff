/*
 * Shows a home-tab page of novels in a RecyclerView with pull-to-refresh. In init, the fragment
 * builds the adapter and two presenters. data, lazyLoad and onRefresh then all call
 * requestHomeData, which asks for the banner and the novel lists. Data and failure callbacks stop
 * the refresh spinner and redraw the adapter. Item clicks either open a details screen, jump to
 * tag or category pages, or send a collect request. The adapter indices of collect clicks are
 * queued in positions until the success callback refreshes them.
 */
package com.ym.orchard.page.home.fragment

import android.content.Intent
import android.util.Log
import android.view.View
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.contract.HistoryContract
import com.ym.orchard.page.bookshelf.presenter.HistoryPresenter
import com.ym.orchard.page.bookshelf.view.DetailsActivity
import com.ym.orchard.page.home.adapter.HomeAdapter
import com.ym.orchard.page.home.contract.HomeContentContract
import com.ym.orchard.page.home.presenter.NovelShopPresenter
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.common.BaseFragment
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.SettingPreference

class HomeChildrenFragment : BaseFragment(), HomeContentContract.View,
    OnRecycleItemClickListener<NovelEntity>, HistoryContract.View, SwipeRefreshLayout.OnRefreshListener{
    /**
     * Adapter item indices awaiting a refresh after a collect request; getCollectDeleteDataSuc
     * refreshes and empties it.
     */
    var positions:MutableList<Int> = ArrayList()
    /**
     * Read from the fragment arguments in init and passed to HomeAdapter.
     */
    var type :Int = 0
    override fun layoutID(): Int {
        return R.layout.fragment_home_children
    }

    var mHistoryContract : HistoryContract.Presenter ?= null
    private var mAdapter : HomeAdapter ?= null
    override fun init(rootView: View?) {
        // If the arguments or the "type" key are missing, the value is 0.
        type = arguments?.getInt("type") ?: 0
        mAdapter = HomeAdapter(this,type)
        mHistoryContract = HistoryPresenter(this)
        // Presenters must exist before data, lazyLoad or onRefresh call requestHomeData, or their
        // safe calls silently do nothing.
        mPresenter = NovelShopPresenter(this)
        view?.findViewById<SwipeRefreshLayout>(R.id.id_fragment_home_children_refresh)?.setColorSchemeResources(R.color.color_00c98d)
        view?.findViewById<SwipeRefreshLayout>(R.id.id_fragment_home_children_refresh)?.setOnRefreshListener(this)
        view?.findViewById<RecyclerView>(R.id.id_fragment_home_content_recyclerView)?.layoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.id_fragment_home_content_recyclerView)?.adapter = mAdapter
        // Returning false leaves the touch unconsumed, so the refresh gesture still gets it.
        view?.findViewById<SwipeRefreshLayout>(R.id.id_fragment_home_children_refresh)?.setOnTouchListener{ v, event ->
            Log.d("HomeChildrenFragment", "setOnTouchListener")
            false
        }
    }
    var mPresenter : HomeContentContract.Presenter ?= null
    override fun data() {
        super.data()
        requestHomeData()
        Log.d("HomeChildrenFragment", "data")
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // Loads only when the fragment is visible and initialised, so an off-screen tab does not
        // fetch.
        if (isVisible && isInitial) {
            requestHomeData()
            Log.d("HomeChildrenFragment", "lazyLoad")
        }
    }

    override fun onRefresh() {
        requestHomeData()
    }

    override fun getHomeDataFail() {
        view?.findViewById<SwipeRefreshLayout>(R.id.id_fragment_home_children_refresh)?.isRefreshing = false
        mAdapter?.notifyDataSetChanged()
    }

    override fun setHomeNovelData(hor: List<NovelEntity>?, ver: List<NovelEntity>?) {
        // The spinner is stopped here when data arrives, and in getHomeDataFail when the request fails.
        view?.findViewById<SwipeRefreshLayout>(R.id.id_fragment_home_children_refresh)?.isRefreshing = false
        // Clearing both the vertical list and the horizontal data before refilling stops a refresh
        // from appending duplicates.
        mAdapter?.clear()
        mAdapter?.clearhorData()
        mAdapter?.setHorData(hor)
        mAdapter?.appendToList(ver)
        mAdapter?.notifyDataSetChanged()
    }

    override fun getHomeBannerSuc(result: List<NovelEntity>?) {
        mAdapter?.setBannerData(result)

    }

    override fun getHomeBannerFail() {
    }

    fun requestHomeData() {
        // The banner slot id comes from stored settings on every call.
        mPresenter?.requestHomeBanner(SettingPreference.getSlotId())
        mPresenter?.requestHomeData()
    }
    override fun onItemClick(view: View, position: Int, data: NovelEntity) {
        if(view.getId() == R.id.id_item_home_head_search){
        }else if(view.getId() == R.id.item_home_content_top_layout){
            // Adapter positions sit three ahead of item indices here, so position 5 opens item 2.
            intentHorActivity(mAdapter?.getItem(position - 3)?: null)
        }else if(view.getId() == R.id.id_item_home_novel_hor_layout){
            // Guards the horizontal list index, so with four entries position 4 is ignored.
            if (position < (mAdapter?.mHorData?.size ?: 0) && (mAdapter?.mHorData?.size ?: 0) >0) {
                // The size check above already implies a non-null list, so the throw only narrows
                // the type.
                var mNovelEntity = mAdapter?.mHorData ?: throw  NullPointerException()
                intentHorActivity(mNovelEntity.get(position))
            }
        }else if (view.getId() == R.id.category_ranking_list) {
            JumpUtils.intentHomeTagActivity("排行榜", listOf("大神佳作","最火爆的小说"))
            EventUtils.onClick("排行榜")
        }else if (view.getId() == R.id.category_end_book) {
            JumpUtils.intentHomeTagActivity("完结", listOf("一口气读完","越看越爽"))
            EventUtils.onClick("完结")
        }else if (view.getId() == R.id.category_look_ahead) {
            JumpUtils.intentHomeTagActivity("抢先看", listOf("新书抢先","新书必读"))
            EventUtils.onClick("抢先看")
        }else if (view.getId() == R.id.category_countryside_like) {
            JumpUtils.intentCateActivity(mActivity)
            EventUtils.onClick("分类")}
        else if (view.getId() == R.id.id_item_home_novel_status) {

            // isLogin(true) returning false ends the click with no collect request.
            if (!JumpUtils.isLogin(true)) return
            val get: NovelEntity? = mAdapter?.getItem(position - 3)
            println("entity:$get")
            addCollect(get?.rowKey ?: null)
            // Stores the same offset index used for getItem, so the success callback refreshes
            // that row.
            positions.add(position - 3)
        }
    }

    fun addCollect(s:String?) {
        mPresenter?.requestCollectDeleteData(s)
    }

    override fun getHistoryDataSuc(result: List<NovelEntity>) {
        mAdapter?.setHistoryData(result)
    }

    override fun getHistoryDataFail() {
    }

    override fun getHistoryDeleteSuc() {
    }

    override fun getHistoryDeleteFail() {
    }

    override fun callbackRewardsNumFail() {
        println("获取金币失败")
    }

    /**
     * 换取成功金币
     */
    override fun callbackRewardsNumSuc(text: String) {
        println("获取金币成功")
        // Sends the reward text on RxBus under the "ZXMainActivity" tag.
        RxBus.get().post("ZXMainActivity",text)
    }

    fun intentHorActivity(mNovelEntity :NovelEntity?){
        val intent = Intent()
        intent.setClass(mActivity, DetailsActivity::class.java)
        // The entity may be null when getItem finds nothing, and it is still passed to
        // DetailsActivity.
        intent.putExtra("entity", mNovelEntity)
        startActivity(intent)
    }

    override fun getCollectDeleteDataSuc(result: NovelCollectEntity?) {
        // Refreshes every row clicked since the last success, because one response covers all
        // queued indices.
        for (index in positions){
            mAdapter?.refreshItem(index)
        }
        // Emptying the queue prevents rows from being refreshed again on the next success.
        positions.clear()
    }


    override fun getCollectDeleteDataFail() {

    }

    override fun onVisible() {
        super.onVisible()
        Log.d("qbs", "HomeChildrenFragment onVisible")
    }

    override fun onInvisible() {
        super.onInvisible()
        Log.d("qbs", "HomeChildrenFragment onInvisible")

    }
}
