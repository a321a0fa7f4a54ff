/*
 * Shows a two-column grid of hot search words that HomeHeadPresenter fetches one page at a time.
 * data() starts at page 1, and the change button increments the page and fetches again.
 * getHeadSearchSuc replaces the adapter's contents with each page's words. Tapping a word posts it
 * on the RxBus under the "HomeHeadSearchActivity" tag, and the hosting search activity turns it
 * into a search-result fragment. The fragment never navigates by itself.
 */
package com.ym.orchard.page.home.view

import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View

import com.ym.orchard.R
import com.ym.orchard.page.home.adapter.SerchHotAdpter
import com.ym.orchard.page.home.contract.HomeHeadSearchContract
import com.ym.orchard.page.home.presenter.HomeHeadPresenter
import com.renlabex.cms.common.BaseFragment
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.net.model.data.NovelSearchHotEntity
import com.renlabex.cms.utils.SupportEntity
import com.renlabex.cms.utils.Utils

import kotlinx.android.synthetic.main.fragment_search.*

/**
 * 首页搜索Fragment
 */
class SearchFragment : BaseFragment(), HomeHeadSearchContract.View, OnRecycleItemClickListener<String> {
    var mHomeHeadPresenter: HomeHeadPresenter? = null
    var mSerchHotAdpter: SerchHotAdpter? = null
    override fun layoutID(): Int {
        return R.layout.fragment_search
    }

    override fun init(view: View?) {
        initData()
    }

    var callback = ArrayList<SupportEntity>();
    // Current hot-word page; it starts at 0 and data() sets it to 1 before the first request.
    var page: Int = 0
    fun initData() {
        mHomeHeadPresenter = HomeHeadPresenter(this)
        value_list?.setLayoutManager(GridLayoutManager(mActivity, 2))
        mSerchHotAdpter = SerchHotAdpter(this)
        value_list?.setAdapter(mSerchHotAdpter)
        // Spacing between grid items is 20dp converted to pixels.
        value_list?.addItemDecoration(SearchSpaceItemDecoration(Utils.dip2px(20)))
        //更换搜索词
        search_change.setOnClickListener {
            // Routes the change button through onItemClick with its view id as the position; that
            // branch matches only on view.id, so the position and the empty data go unused.
            onItemClick(search_change, it.id, "")
        }
    }

    override fun data() {
        page = 1
        requestHeadSearchData()
    }

    /**
     * 请求搜索数据
     */
    fun requestHeadSearchData() {
        mHomeHeadPresenter?.requestHeadSearchData(page)
    }

    /**
     * 数据回调
     */
    override fun getHeadSearchSuc(result: NovelSearchHotEntity) {
        println("result:" + result);
        // An empty hot list past page 1 wraps paging back to page 1; on page 1 it keeps the words
        // already shown. A null list does not return here and goes on to clear the adapter.
        if (result.hots != null && result?.hots?.size!! == 0) {
            if (page > 1) {
                page = 1
                requestHeadSearchData()
            }
            return
        }
        // The whole list is replaced rather than appended to, so only the latest page is ever
        // shown.
        mSerchHotAdpter?.clear()
        mSerchHotAdpter?.appendToList(result?.hots)
        mSerchHotAdpter?.notifyDataSetChanged()
    }

    /**
     * 列表点击监听
     */
    override fun onItemClick(view: View, position: Int, data: String) {
        if (R.id.item_search_hot_words_view_layout == view.id) {
            // The position indexes the adapter; an empty word is not posted.
            var item = mSerchHotAdpter?.getItem(position)
            if (TextUtils.isEmpty(item)) return
            //进行搜索
            var bus = RxBus.get()
            bus.post("HomeHeadSearchActivity", item!!)
        }else if (R.id.search_change == view.id){
            // Advances to the next page. For example, after pages 1, 2 and 3, an empty page 4
            // sends the next request for page 1.
            this.page++;
            requestHeadSearchData();
        }
    }

    override fun getHeadSearchFail() {
    }

    data class CateGroyBean(override var name: String, override var isChoose: Boolean) : SupportEntity

}
