/*
 * Shows one news channel page: newInstance packs id, title, channel and type into the fragment
 * arguments, onCreate reads them back, and init hands id, channel and type to a NewsManager that
 * does the list work. The manager subscribes only when the page is initialised and visible, has
 * its refresh state reset on pause and when the page is shown again, and is torn down with the
 * view.
 */
package com.ym.orchard.page.home.fragment

import android.os.Bundle
import android.view.View

import com.ym.orchard.R
import com.renlabex.cms.common.BaseFragment

/**
 * 新闻列表
 */
class NewsListFragment : BaseFragment() {

    companion object {
        /**
         * These argument keys must match the ones read in onCreate; missing values fall back to
         * empty strings and 0.
         */
        fun newInstance(id: String, name: String, channel: String, type: Int): NewsListFragment {
            val fragment = NewsListFragment()
            val bundle = Bundle()
            bundle.putString("id", id)
            bundle.putString("title", name)
            bundle.putString("channel", channel)
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mNewsManager: NewsManager? = null

    private var id: String = ""
    private var title: String = ""
    private var channel: String = ""
    private var type: Int? = 0

    var frontToBackTime: Long = 0
    var backToFrontTime: Long = 0

    //是否在后台
    var backgroud: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        id = arguments?.getString("id") ?: ""
        title = arguments?.getString("title") ?: ""
        channel = arguments?.getString("channel") ?: ""
        type = arguments?.getInt("type", 0)
    }

    override fun layoutID(): Int {
        return R.layout.fragment_news_list
    }

    override fun init(view: View?) {
        // A new manager is built each time the view is created, and onDestroyView releases it and
        // sets it to null.
        mNewsManager = NewsManager(mActivity, view, this, id, channel, type ?: 0)
    }

    override fun data() {
        super.data()
        if (isVisible && isInitial) {
            userVisibleHint = true
        }
    }

    override fun lazyLoad() {
        super.lazyLoad()
        if (isInitial && isVisible) {
            mNewsManager?.subscribe()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onPause() {
        super.onPause()
        if (mNewsManager != null) {
            // Turns off the refresh indicator and leaves refreshing enabled, so the page does not
            // resume stuck mid-refresh.
            mNewsManager?.setRefreshing(false)
            mNewsManager?.setRefreshEnabled(true)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && mNewsManager != null) {
            mNewsManager?.setRefreshing(false)
            mNewsManager?.setRefreshEnabled(true)
        }
    }

    override fun onStop() {
        super.onStop()
        backgroud = true
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 两个时间相差超过90分钟才可展示广告
     */
    fun canShowAd(): Boolean {
        // The check is strictly greater than 5,400,000 ms: with both times at their default of 0
        // it is false, a gap of exactly 90 minutes is false, and a gap of 5,400,001 ms is true.
        return backToFrontTime - frontToBackTime > (1000 * 60 * 90)
    }

    override fun onDestroyView() {
        if (mNewsManager != null) {
            mNewsManager?.onDestroyView()
            mNewsManager?.unsubscribe()
            mNewsManager = null
        }
        super.onDestroyView()
    }
}
