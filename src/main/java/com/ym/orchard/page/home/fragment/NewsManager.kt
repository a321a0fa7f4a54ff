/*
 * Acts as the view for one channel's NewsListPresenter and owns that channel's RecyclerView and
 * SwipeRefreshLayout. User gestures become getNewsData requests: 2 for a pull or a tap on the
 * marker, 3 at the end of the scroll or after deletions thin the list. The presenter answers
 * through updateNewsList, which either replaces the adapter's list or appends a page to it. The
 * presenter reads and changes that same adapter list through getList and getNewsCount. Ad views
 * held by entries are destroyed before the list is cleared, both in onDestroyView and on a
 * refresh.
 */
package com.ym.orchard.page.home.fragment

import android.app.Activity
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.callback.OnRecyclerViewScroll
import com.ym.orchard.page.bookshelf.widget.CenterDialog
import com.ym.orchard.page.home.adapter.NewsAdapter
import com.ym.orchard.page.home.contract.NewsListContract
import com.ym.orchard.page.home.view.HorizontalDividerItemDecoration
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.ad.dialog.AdDialog
import com.renlabex.cms.ad.dialog.CallbackIncentiveVideo
import com.renlabex.cms.ad.upload.Utils.AdUpload
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.Constant
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils

/**
 * 一个频道的新闻列表（fragment_news_list）：下拉刷新、滚到底加载更多、删除、红包与条目跳转。
 */
class NewsManager(private val mActivity: Activity?, view: View?, fragment: NewsListFragment, id: String, channel: String, type: Int)
    : NewsListContract.View, OnRecycleItemClickListener<NewsEntity?>, SwipeRefreshLayout.OnRefreshListener,
        OnRecyclerViewScroll.OnRecyclerViewNovelScrollListener {

    /**
     * The presenter gets this object as its view and calls back into the overrides below.
     */
    private val mPresenter: NewsListContract.Presenter = NewsListPresenter(this, fragment, id, channel, type)
    /**
     * Both views are null when no root view is given, and then every ?. use below does nothing.
     */
    private val mRefresh: SwipeRefreshLayout? = view?.findViewById(R.id.id_fragment_news_list_refresh)
    private val mListView: RecyclerView? = view?.findViewById(R.id.id_fragment_news_list_view)
    /**
     * The adapter reports taps to onItemClick, because this object is its click listener.
     */
    private val mAdapter = NewsAdapter(mActivity, this)

    init {
        mRefresh?.setOnRefreshListener(this)
        mRefresh?.setColorSchemeResources(R.color.color_00c98d)
        mListView?.layoutManager = LinearLayoutManager(mActivity)
        mListView?.adapter = mAdapter
        mListView?.addItemDecoration(HorizontalDividerItemDecoration.Builder(mActivity)
                .marginResId(R.dimen.sp_12)
                .colorResId(R.color.color_ebebeb).build())
        // The scroll helper calls onScrollEndListener on this object when the list reaches its
        // end.
        mListView?.addOnScrollListener(OnRecyclerViewScroll(this))
    }

    override fun subscribe() {
        mPresenter.subscribe()
    }

    override fun unsubscribe() {
        mPresenter.unsubscribe()
    }

    fun onDestroyView() {
        // Each entry's ad view is destroyed first, because after clear() the list no longer
        // reaches it.
        mAdapter.list.forEach { it.adView?.destroy() }
        mAdapter.clear()
    }

    override fun updateNewsList(dataList: List<NewsEntity>, mRefresh: Boolean) {
        // The incoming page is copied so the marker can be put in front without changing the
        // caller's list.
        val page = dataList.toMutableList()
        if (mRefresh) {
            mAdapter.list.forEach { it.adView?.destroy() }
            mAdapter.clear()
        } else {
            // 加载更多时把"上次看到这里"的条目移到新一页的最前面
            mAdapter.list.removeAll { it.type == NewsAdapter.LAST_REFRESH }
            // Example: 20 rows with the marker at index 5, plus a page of 10, give 19 rows, then
            // the marker at index 19, then the 10 new rows, 30 in all.
            page.add(0, NewsEntity().apply { type = NewsAdapter.LAST_REFRESH })
        }
        mAdapter.appendToList(page)
        mAdapter.notifyDataSetChanged()
        // Only a refresh jumps back to the top; an appended page keeps the scroll position.
        if (mRefresh) mListView?.scrollToPosition(0)
    }

    override fun getList(): MutableList<NewsEntity> = mAdapter.list

    override fun updateView(position: Int, mRefresh: Boolean, counts: Int) {
        // A refresh redraws every row; otherwise only counts rows starting at position are
        // rebound.
        if (mRefresh) mAdapter.notifyDataSetChanged() else mAdapter.notifyItemRangeChanged(position, counts)
    }

    /**
     * 3 = 有数据，显示加载更多的底栏。
     */
    override fun setDataStatus(status: Int) {
        // Any status other than 3 hides the load-more footer.
        mAdapter.setLoadMore(status == 3)
    }

    /**
     * 1: 弹窗广告；2: 红包视频看完后领到的金币。
     */
    override fun updataDialogAds(type: Int, coinsEntity: CoinEntity?, result: NewsEntity?) {
        // Nothing is shown without an activity, or when the type has no matching non-null data.
        val activity = mActivity ?: return
        if (type == 1 && result != null) {
            CenterDialog.showNewsDetailsAd(activity, result)
        } else if (type == 2 && coinsEntity != null) {
            CenterDialog.showCoinsDialog(activity, coinsEntity.coins.toString())
        }
    }

    override fun setRefreshing(isRefresh: Boolean) {
        mRefresh?.isRefreshing = isRefresh
    }

    /**
     * Reports false when there is no refresh layout.
     */
    override fun isRefreshEnabled(): Boolean = mRefresh?.isEnabled ?: false

    override fun setRefreshEnabled(isRefresh: Boolean) {
        mRefresh?.isEnabled = isRefresh
    }

    override fun getNewsCount(): Int = mAdapter.list.size

    override fun onRefresh() {
        // Pulling stays switched off while this refresh runs, until setRefreshEnabled turns it
        // back on.
        mRefresh?.isEnabled = false
        mPresenter.getNewsData(2)
    }

    override fun onScrollEndListener() {
        // An empty list asks for no next page, so a screen without a first page does not request a
        // second.
        if (mAdapter.list.isNotEmpty()) mPresenter.getNewsData(3)
    }

    override fun onItemClick(view: View, position: Int, data: NewsEntity?) {
        // The marker tap is checked before the bounds check, so its position does not matter.
        if (view.id == R.id.id_item_news_list_last_refresh) {  //点"上次看到这里"刷新
            setRefreshing(true)
            mPresenter.getNewsData(2)
            return
        }
        // Positions outside the current list, for example from a row that was just removed, are
        // ignored.
        if (position < 0 || position >= mAdapter.list.size) return
        val entity = mAdapter.getItem(position)
        if (view.id == R.id.id_layout_news_del) {  //删除该条数据
            // At least two entries always stay; with exactly 2 rows the delete is refused with a
            // toast.
            if (mAdapter.list.size <= 2) {
                Utils.showToast(AppliContext.get(), "在删就没有啦")
                return
            }
            mAdapter.list.removeAt(position)
            mAdapter.notifyItemRemoved(position)
            // Later rows shift up one place. Example: deleting row 3 of 10 leaves 9 rows, and rows
            // 3 to 8 (6 rows) are rebound.
            mAdapter.notifyItemRangeChanged(position, mAdapter.list.size - position)
            // With 7 or fewer rows left, the next page is fetched to refill the list.
            if (mAdapter.list.size <= 7) mPresenter.getNewsData(3)
            return
        }
        if (view.id == R.id.id_item_redpacket_coins) {  //拆红包：看完激励视频领金币
            val activity = mActivity ?: return
            // The coins text becomes null when it is not a whole number. The award is requested
            // only when the video closes, in adClose.
            AdDialog.incentiveVideo(activity, Constant.SdkKey.novel_feed_award_video, entity.coins?.toIntOrNull(), object : CallbackIncentiveVideo {
                override fun adClose() {
                    mPresenter.addAdAward(entity)
                }
            })
            return
        }
        // Task rows open nothing, and their clicks are not reported to AdUpload.
        if (entity.type == NewsAdapter.TASK) return
        AdUpload.onAdClick(entity)
        // The user's read progress is stored on the entity before it is handed to the jump.
        entity.newProgress = SettingPreference.getUserReadProgress()
        // Type 2 opens the video details page; every other type opens the news page.
        if (entity.type == 2) {
            JumpUtils.videoDetailsJump(entity)
        } else {
            JumpUtils.newsJump(entity)
        }
    }
}
