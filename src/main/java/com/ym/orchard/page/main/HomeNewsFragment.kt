/*
 * Shows a swipe-refreshable news list and forwards every load to the presenter, which answers
 * through updateNewsList. A full reload (refresh flag true) comes from a pull, a "refresh_news"
 * RxBus event or a tap on the last-refresh marker row. The next page (flag false) is requested
 * when the list reaches its bottom or when deletions leave 7 or fewer items. The adapter's list is
 * the shared state that every handler reads and edits. The RxBus stream is registered in init and
 * unregistered in onDestroyView.
 */
package com.ym.orchard.page.main

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View

import com.qq.e.ads.nativ.NativeUnifiedADData
import com.ym.orchard.R
import com.ym.orchard.page.home.adapter.NewsAdapter
import com.ym.orchard.page.home.view.HorizontalDividerItemDecoration
import com.ym.orchard.page.main.contract.HomeContract
import com.ym.orchard.page.main.presenter.HomePresenter
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.ad.upload.Utils.AdUpload
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseFragment
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.net.model.DateCoins
import com.renlabex.cms.net.model.HomeNavigationTabEntity
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_home_news.*

class HomeNewsFragment : BaseFragment(), HomeContract.View, OnRecycleItemClickListener<NewsEntity?>, SwipeRefreshLayout.OnRefreshListener {
    // Set in init before any load, so presenter calls made earlier are skipped by the safe calls.
    private var mPresenter: HomeContract.Presenter? = null
    private var mAdapter: NewsAdapter? = null

    // Kept so that onDestroyView can unregister the same observable instance that init registered.
    private var mRefreshObservable: Observable<Int>? = null

    override fun updateCoins() {
    }

    override fun showDialogDateCoin(data: NewsEntity?) {
    }

    override fun setDateCoinsView(entity: DateCoins?) {
    }

    override fun onDateDoubleCoinsSuc(result: CoinEntity?) {
    }

    override fun onDateDoubleCoinsFail() {
    }

    // On refresh, the old items are replaced and the list jumps to the top. On load-more, the
    // single "refresh more" marker is moved so that it sits just above the new page.
    override fun updateNewsList(dataList: MutableList<NewsEntity>, mRefresh: Boolean) {
        if (mAdapter == null) {
            return
        }
        var itemCount = mAdapter?.list?.size ?: 0
        if (mRefresh) {
            // Before clearing, each native ad held in adView is destroyed; any adView that is not
            // a NativeUnifiedADData would make this cast throw.
            mAdapter?.list!!.forEach {
                if (it.adView != null) {
                    (it.adView as NativeUnifiedADData).destroy()
                }
            }
            mAdapter?.clear()
        } else {
            //加载更多时 将原有的"刷新更多"条目移除 并放到新数据的最顶部
            var deleteEntity: NewsEntity? = null
            val size = mAdapter?.list?.size ?: 0
            for (i in 0 until size) {
                val newsEntity = mAdapter?.list!![i]
                // The loop never breaks, so if there are several markers, itemCount and
                // deleteEntity end up on the last one.
                if (newsEntity.type == NewsAdapter.LAST_REFRESH) {
                    itemCount = i
                    deleteEntity = newsEntity
                }
            }
            if (deleteEntity != null) {
                mAdapter?.list?.remove(deleteEntity)
                mAdapter?.notifyItemRemoved(itemCount)
            }
            val entity = NewsEntity()
            entity.type = NewsAdapter.LAST_REFRESH
            (dataList as MutableList<NewsEntity>).add(0, entity)
        }
        mAdapter?.appendToList(dataList)
        if (mRefresh) {    //如果是刷新   那么直接更新RecyclerView   并将RV滑动到最顶部
            mAdapter?.notifyDataSetChanged()
            val layoutManager = id_activity_main_list_view?.layoutManager as LinearLayoutManager
            layoutManager.scrollToPositionWithOffset(0, 0)
        } else {
            // With no marker, the range starts at the old size. Example: 10 old items with the
            // marker at index 3 gives itemCount 3, so every row from index 3 to the adapter's item
            // count is rebound, including the old rows that shifted up when the marker was
            // removed.
            mAdapter?.notifyItemRangeChanged(itemCount, (mAdapter?.itemCount ?: 0) - itemCount)
        }
    }

    override fun onDateCoinsSuc(result: CoinEntity) {}

    override fun onDateCoinsFail(msg: String, s: String) {}

    override fun setNavigation(result: List<HomeNavigationTabEntity?>) {

    }

    override fun layoutID(): Int = R.layout.fragment_home_news

    // The presenter must exist before initView's scroll listener and the first load use it. Each
    // "refresh_news" event opens the parent pager, shows the spinner, halts any fling and reloads.
    // Errors on the stream are ignored.
    override fun init(v: View?) {
        mPresenter = HomePresenter(this)
        initView()
        mPresenter?.getNewsData(true)
        mRefreshObservable = RxBus.get().register("refresh_news", Int::class.java)
        mRefreshObservable?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    (parentFragment as HomeFragment?)?.openPager()
                    setRefreshing(true)
                    id_activity_main_list_view?.stopScroll()
                    mPresenter?.getNewsData(true)

                }, {})
    }

    private fun initView() {
        mAdapter = NewsAdapter(mActivity, this)
        id_activity_main_refresh.setOnRefreshListener(this)
        val layoutManager = LinearLayoutManager(context)
        id_activity_main_list_view?.layoutManager = layoutManager
        id_activity_main_list_view?.adapter = mAdapter
        id_activity_main_list_view?.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .marginResId(R.dimen.sp_12)
                .colorResId(R.color.color_ebebeb).build())
        id_activity_main_refresh?.setColorSchemeResources(R.color.color_00c98d)
        //内容滚动到底部检测 并请求下一页数据
        id_activity_main_list_view?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // A next-page load fires only when the last laid-out child is the adapter's final
            // position and its bottom edge meets the padded bottom. No load fires when the
            // presenter is null or the list is missing or empty.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val view = recyclerView.layoutManager!!.getChildAt(recyclerView.layoutManager!!.childCount - 1)
                if (view != null) {
                    val position = recyclerView.layoutManager!!.getPosition(view)
                    if (view.bottom == recyclerView.bottom - recyclerView.paddingBottom && position == recyclerView.layoutManager!!.itemCount - 1) {
                        if (mPresenter == null)
                            return
                        if (mAdapter?.list == null)
                            return
                        if (mAdapter != null && mAdapter?.list != null && mAdapter?.list!!.size == 0) {
                            return
                        }
                        mPresenter?.getNewsData(false)
                    }
                }
            }
        })
        id_activity_main_list_view?.isVerticalScrollBarEnabled = true
    }

    override fun setRefreshEnabled(isRefresh: Boolean) {
        id_activity_main_refresh?.isEnabled = isRefresh
    }

    // Reports false when the refresh layout is not available.
    override fun isRefreshEnabled(): Boolean {
        return id_activity_main_refresh?.isEnabled ?: false
    }

    override fun setRefreshing(isRefresh: Boolean) {
        id_activity_main_refresh?.isRefreshing = isRefresh
    }

    // The action depends on the id of the clicked view: the marker row reloads everything, the
    // delete button removes one row, and any other view opens the item.
    override fun onItemClick(view: View, position: Int, data: NewsEntity?) {
        if (view.id == R.id.id_item_news_list_last_refresh) {  //刷新更多内容
            setRefreshing(true)
            mPresenter?.getNewsData(true)
            return
        }
        if (view.id == R.id.id_layout_news_del) {  //删除该条数据
            val size = mAdapter?.list?.size ?: 0
            // Deletion is refused while 2 or fewer items remain, so the list never drops below 2
            // through this path.
            if (size <= 2) {
                Utils.showToast(AppliContext.get(), "在删就没有啦")
                return
            }
            if (position < 0 || position >= (mAdapter?.list?.size
                            ?: 0)) {
                return
            }
            val entity = mAdapter?.list?.get(position)
            // Type 2 marks a video item here, both for the analytics event and for which detail
            // screen opens.
            if (entity != null && entity.type == 2)
                EventUtils.onEvent("video_dislike")
            else
                EventUtils.onEvent("news_dislike")
            Log.d("shanchud", "删除的内容：${entity?.title}")
            mAdapter?.list?.removeAt(position)
            mAdapter?.notifyItemRemoved(position)
            // After the removal, if position equals the new size, the removed row was the last one
            // and no rows follow it. Example: deleting index 4 from 10 items leaves 9 items and
            // rebinds the range (4, 5).
            if (mAdapter == null || mAdapter!!.list == null || position != mAdapter!!.list!!.size) { // 如果移除的是最后一个，忽略
                mAdapter?.notifyItemRangeChanged(position, (mAdapter?.list?.size
                        ?: 0) - position)
            }
            val size1 = mAdapter?.list?.size ?: 0
            // Deleting down to 7 or fewer items triggers a next-page load.
            if (size1 <= 7) {
                mPresenter?.getNewsData(false)
            }
            return
        }
        //条目点击去查看内容
        val entity = mAdapter!!.getItem(position)
        // The entity is modified before the jump, so the detail screen receives detailsType 1 and
        // the saved read progress.
        entity.detailsType = 1
        AdUpload.onAdClick(entity)
        entity.newProgress = SettingPreference.getUserReadProgress()
        if (entity.type == 2) {
            JumpUtils.videoDetailsJump(entity)
        } else {
            JumpUtils.newsJump(entity)
        }
    }

    override fun onDestroyView() {
        // This ends the subscription that init registered, so later events are not delivered after
        // the view is gone.
        mRefreshObservable?.let { RxBus.get().unregister("refresh_news", it) }
        super.onDestroyView()
    }

    override fun onRefresh() {
        // The refresh layout is disabled while the reload runs, so a second pull cannot start
        // another one.
        id_activity_main_refresh?.isEnabled = false
        mPresenter?.getNewsData(true)
    }
}
