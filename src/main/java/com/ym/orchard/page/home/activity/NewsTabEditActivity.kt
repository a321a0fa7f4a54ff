/*
 * Lets the user reorder and pick news channel tabs in a four-column grid, then saves the chosen
 * set to a server endpoint. initView creates the adapter, grid and drag helper, and data() fills
 * the adapter from the intent's TabListEntity and reads the target url. The adapter reports the
 * chosen tabs as a string through onItemClick, which storeInfoTab sends to the url. On success an
 * RxBus event is posted so other screens can refresh their tabs.
 */
package com.ym.orchard.page.home.activity

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.ym.orchard.R
import com.ym.orchard.page.home.adapter.NewsTabEditAdapter
import com.ym.orchard.page.home.adapter.OnItemDragHelper
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.TabListEntity
import com.renlabex.cms.net.model.data.TabEntity
import kotlinx.android.synthetic.main.activity_tab.*
import java.util.concurrent.TimeUnit

class NewsTabEditActivity : BaseActivity(), OnRecycleItemClickListener<String> {
    /**
     * Endpoint path from the intent's "url" extra, or "" if it is absent; it decides both whether
     * a save is sent and which RxBus event follows.
     */
    var url: String? = ""
    override fun init() {
        initView()
    }

    override fun data() {
        super.data()
        getUserTabList()
        // Reading url after building the list is harmless because only storeInfoTab uses it.
        url = intent.getStringExtra("url") ?: ""
    }

    /**
     * Created in initView; getUserTabList reaches it through ?., so the list is filled only if
     * initView has already run.
     */
    private var mAdapter: NewsTabEditAdapter? = null
    private fun initView() {
        mAdapter = NewsTabEditAdapter(this)
        toolbar?.setTitle("")
        setSupportActionBar(toolbar)
        toolbar?.setNavigationOnClickListener { finish() }
        val manager = GridLayoutManager(this, 4)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // If getItem yields null, the else branch below gives the row all 4 spans.
                val data = mAdapter?.getItem(position)
                // regular tabs take one cell, section headers span the whole row
                return if (data != null && data.tabType == 0) {
                    1
                } else {
                    manager.spanCount
                }
            }
        }
        rv_my_tablist?.layoutManager = manager
        rv_my_tablist?.adapter = mAdapter
        rv_my_tablist?.setHasFixedSize(true)
        val callback = OnItemDragHelper(mAdapter, true)
        val helper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(rv_my_tablist)
    }

    private fun getUserTabList() {
        // Null when the extra is missing, which leaves only the two headers with the 推荐 header at
        // position 1.
        val data = intent.getSerializableExtra("data") as TabListEntity?
        val tabList = ArrayList<TabEntity>()
        tabList.add(TabEntity("我的", 1001, "我的", 1))
        if (data != null && data.userChannels.isNotEmpty()) {
            tabList.addAll(data.userChannels)
        }
        // The "推荐" header's index: after "我的" and the user channels (3 channels give 4).
        mAdapter?.setmRecommendPosition((data?.userChannels?.size ?: 0) + 1)
        tabList.add(TabEntity("", 1002, "推荐", 2))
        if (data?.optionalChannels != null && data.optionalChannels.isNotEmpty()) {
            tabList.addAll(data.optionalChannels)
        }
        // The list order is the 我的 header, the user channels, the 推荐 header, then the optional
        // channels, and the recommend position above must match it.
        mAdapter?.appendToList(tabList)
        mAdapter?.notifyDataSetChanged()
    }

    override fun layoutID(): Int {
        return R.layout.activity_tab
    }

    /**
     * The data string is passed through unchanged as the saved tab set.
     */
    override fun onItemClick(view: View, position: Int, data: String) {
        storeInfoTab(data)
    }

    private fun storeInfoTab(tabStr: String) {
        Log.d("tabStrii", "tabStr:--------$tabStr")
        // With an empty url nothing is sent and no event is posted.
        if (!TextUtils.isEmpty(url)) {
            ApiClient.newsInfoApi
                    .storeInfoTab(url!!, tabStr)
                    .debounce(1000, TimeUnit.MILLISECONDS)
                    .compose(RxSchedulers.observableIO2Main())
                    .subscribe(object : BaseObserver<Any>() {
                        override fun onSuccess(t: Any?) {
                            // Only these two exact url values post an event, each to its own
                            // topic; any other url saves without notifying anyone.
                            if (TextUtils.equals("app/v2/novel/news/sVideos/collectChannel", url)) {
                                RxBus.get().post("update_video_tab_info", true)
                            } else if (TextUtils.equals("v1/news/channels", url)) {
                                RxBus.get().post("update_tab_info", true)
                            }
                        }

                        // Failures are ignored, so the user gets no feedback and no refresh event
                        // is posted.
                        override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        }
                    })
        }
    }
}
