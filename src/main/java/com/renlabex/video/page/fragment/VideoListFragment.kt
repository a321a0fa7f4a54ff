/*
 * Shows a two-column, pull-to-refresh grid of short videos and opens ShortVideoActivity when an
 * item is tapped. Results from VideoListPresenter arrive in setVideoListView, which hands the
 * whole list to VideoPlayerViewManager before filling the adapter, so the player and the grid are
 * built from the same data. Refreshes come from the swipe gesture and from lazyLoad. Reaching the
 * bottom of the grid requests the next page with isRefresh false.
 */
package com.renlabex.video.page.fragment

import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.bytedance.sdk.openadsdk.TTFeedAd
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseFragment
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.net.model.CommentInfo
import com.renlabex.cms.net.model.VideoDetailsInfo
import com.renlabex.cms.net.model.VideoEntity
import com.renlabex.cms.net.model.VideoPraiesEntity
import com.renlabex.cms.widget.OnRecyclerViewScrollListener
import com.renlabex.video.R
import com.renlabex.video.page.ShortVideoActivity
import com.renlabex.video.page.adapter.VideoListAdapter
import com.renlabex.video.page.contract.VideoListContract
import com.renlabex.video.page.play.VideoPlayerViewManager
import com.renlabex.video.page.presenter.VideoListPresenter

class VideoListFragment : BaseFragment(), VideoListContract.View,
        OnRecycleItemClickListener<VideoEntity?> {

    private var mPresenter: VideoListContract.Presenter? = null
    private var mAdapter: VideoListAdapter? = null

    override fun layoutID(): Int {
        return R.layout.fragment_video_list
    }

    override fun init(view: View?) {
        mPresenter = VideoListPresenter(this)
        initView()
    }

    private fun initView() {
        mAdapter = VideoListAdapter(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.id_fragment_video_list_refresh)
                ?.setColorSchemeResources(R.color.color_00c98d)
        requireView().findViewById<SwipeRefreshLayout>(R.id.id_fragment_video_list_refresh)
                ?.setOnRefreshListener {
                    // true makes setVideoListView clear the adapter before adding results; every
                    // call in this file passes -1 as position.
                    mPresenter?.getVideoList(true, -1)
                }
        requireView().findViewById<RecyclerView>(R.id.id_fragment_video_list_content)
                ?.layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.id_fragment_video_list_content)
                ?.adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.id_fragment_video_list_content)
                ?.addOnScrollListener(object : OnRecyclerViewScrollListener() {
                    override fun onBottom() {
                        super.onBottom()
                        val list = mAdapter?.getList()
                        // No next page is requested while the adapter holds zero items, so an
                        // empty grid waits for a refresh; a null list still triggers the request.
                        if (list != null && list.size == 0) {

                        } else {
                            mPresenter?.getVideoList(false, -1)
                        }
                    }
                })
    }

    override fun onItemClick(view: View, position: Int, data: VideoEntity?) {
        val mShortVideoList = VideoPlayerViewManager.mShortVideoList
        val list = mAdapter?.getList()
        // The grid position is translated into the entity's index in
        // VideoPlayerViewManager.mShortVideoList, because entries dropped below can make the two
        // lists differ. Example: source [a, x, b], where x has type 3 and gets no ad, gives grid
        // [a, b], so tapping position 1 sends index 2. An entity missing from the source sends -1.
        if (position < (list?.size ?: 0)) {
            val intent = Intent(AppliContext.get(), ShortVideoActivity::class.java)
            intent.putExtra("position", mShortVideoList.indexOf(list!!.get(position)))
            // The intent is started from the application context rather than an activity, which
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppliContext.get().startActivity(intent)
        }
    }

    override fun setVideoListView(isRefresh: Boolean, data: List<VideoEntity>) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.id_fragment_video_list_refresh)?.setRefreshing(false)
        // The player source receives the unfiltered data, including type 3 entries that the loop
        // below may drop.
        VideoPlayerViewManager.setShortVideoListSource(isRefresh, data)
        val list = mutableListOf<VideoEntity>()

        data.forEach {
            // A type 3 entry is kept only when AdDataSupport returns a TTFeedAd, which is stored
            // on the entry; each such entry makes its own call, and with no ad the entry is
            // skipped.
            if (it.type == 3) {
                val ad: TTFeedAd? = AdDataSupport.getVideoListByteDanceAd()
                if (ad != null) {
                    it.feedAd = ad
                    list.add(it)
                }
            } else {
                list.add(it)
            }
        }
        // A refresh replaces what is shown, while a next page is appended after the existing
        // items.
        if (isRefresh) {
            mAdapter?.clear()
        }
        mAdapter?.appendToList(list)
        mAdapter?.notifyDataSetChanged()
    }

    override fun addCoins(coins: Int) {
    }

    override fun addFail() {
    }

    override fun updateProgress(data: VideoDetailsInfo) {
    }

    override fun updateCommentView(data: List<CommentInfo>, isRefresh: Boolean) {
    }

    override fun updatePraiesView(data: VideoPraiesEntity) {
    }

    override fun addCommentReplyData(data: List<CommentInfo>, entity: CommentInfo, position: Int) {
    }

    override fun updataDialogAds(type: Int, coinsEntity: CoinEntity?, result: NewsEntity?) {
    }


    override fun data() {
        super.data()
        userVisibleHint = true
    }

    override fun lazyLoad() {
        super.lazyLoad()
        if (this.isInitial) {
            if (this.isVisible) {
                //当前可见 并且已经初始化
                //当当前页可见、可见时进行刷新
                mPresenter?.getVideoList(true, -1)
            }
        }
    }

    override fun onVisible() {
        super.onVisible()
        // Stops the refresh spinner in case a refresh was left running when the fragment left view
        // and comes back.
        requireView().findViewById<SwipeRefreshLayout>(R.id.id_fragment_video_list_refresh)?.setRefreshing(false)
    }

    override fun onPause() {
        super.onPause()
        // The same reset on pause keeps a pending request from leaving the spinner on.
        requireView().findViewById<SwipeRefreshLayout>(R.id.id_fragment_video_list_refresh)?.setRefreshing(false)

    }
}
