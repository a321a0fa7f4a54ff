/*
 * Shows the user's collected novels in a swipe-to-refresh list, with a coin balance line, coin and
 * withdraw links, and a continue-reading header. Loading is handed to CollectPresenter, which
 * reports back through the CollectContrct.View callbacks here. init wires the views and creates
 * the presenter. data, lazyLoad, onResume and onRefresh then start loads, and getCollectDataSuc
 * replaces the adapter contents with each result. historyResult holds the book that a header click
 * opens.
 */
package com.ym.orchard.page.collect.view

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.contract.CollectContrct
import com.ym.orchard.page.bookshelf.presenter.CollectPresenter
import com.ym.orchard.page.collect.adapter.CollectAdapter
import com.ym.orchard.page.main.NovelActivity
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.ad.upload.Utils.AdCallback
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.common.BaseFragment
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.HomeNavigationTabEntity
import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.SettingPreference

@Suppress("NAME_SHADOWING")
class CollectFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, CollectContrct.View, OnRecycleItemClickListener<NovelEntity> {

    /**
     * Set in onPause and cleared at the end of onResume, so onResume reloads only when coming back
     * from a pause and not on the first resume.
     */
    private var isPause = false
    private var mAdapter: CollectAdapter? = null
    /**
     * Read by the header click listener; filled by setHistroryView, or by setHistoryViewGone from
     * the first locally stored history entry.
     */
    var historyResult: NovelEntity? = null
    var adResult: List<NovelEntity>? = null
    var mPresenter: CollectContrct.Presenter? = null

    override fun init(view: View?) {
        requireView().findViewById<RecyclerView>(R.id.id_fragment_collect_content)?.run {
            layoutManager = LinearLayoutManager(context)
        }
        mAdapter = CollectAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.id_fragment_collect_content)?.run {
            adapter = mAdapter
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.id_fragment_collect_refresh)?.run {
            setColorSchemeResources(R.color.color_00c98d)
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.id_fragment_collect_refresh)?.run {
            setOnRefreshListener(this@CollectFragment)
        }
        // Falls back to 0 when there is no stored user info or its availCoins is null.
        var availCoins = 0
        SettingPreference.getUserInfoData()?.run { availCoins = this.availCoins ?: 0 }
        requireView().findViewById<TextView>(R.id.id_fragment_collect_coins)?.run {
            text = "金币余额：${availCoins}金币"
        }
        requireView().findViewById<TextView>(R.id.id_fragment_collect_coins)?.run {
            setOnClickListener {
                // Both the coin text and the withdraw link act only for a logged-in user;
                // otherwise the click does nothing.
                if (JumpUtils.isLogin()) {
                    JumpUtils.intentWelfareCenterActivity(SettingPreference.getCoinUrl(), "")
                }
            }
        }
        requireView().findViewById<TextView>(R.id.id_fragment_collect_withdraw)?.run {
            setOnClickListener {
                if (JumpUtils.isLogin()) {
                    JumpUtils.withdrawJump()
                }
            }
        }

        // Until this line mPresenter is null, so every mPresenter?. call made earlier is skipped.
        mPresenter = CollectPresenter(this)

        //头部继续阅读区域
        requireView().findViewById<RelativeLayout>(R.id.collect_head_read_history_layout)?.run {
            // The header starts hidden, and every shown path that touches it sets it to GONE
            // again.
            visibility = View.GONE
        }

        requireView().findViewById<RelativeLayout>(R.id.collect_head_read_history_layout)?.run {
            setOnClickListener {
                // TextUtils.isEmpty is true for null, so the !! is reached only when historyResult
                // and its rowKey are both non-null.
                if (!TextUtils.isEmpty(historyResult?.rowKey)) {
                    JumpUtils.jumpReadBook(historyResult!!)
                }
            }
        }
    }

    override fun layoutID(): Int {
        return R.layout.fragment_collect
    }

    /**
     * Acts only once the fragment is initialized and visible: it reloads every section and rereads
     * the coin balance. onRefresh also uses it.
     */
    override fun lazyLoad() {
        super.lazyLoad()
        if (isInitial && isVisible) {
            requestCollectData()
            var mAvailCoins = 0
            SettingPreference.getUserInfoData()?.run { mAvailCoins = this.availCoins ?: 0 }
            requireView().findViewById<TextView>(R.id.id_fragment_collect_coins)?.run {
                text = "金币余额：${mAvailCoins}金币"
            }
            Log.d("CollectFragment", "lazyLoad")
        }
    }

    override fun data() {
        if (isInitial && isVisible) {

            // An empty cached list fails takeIf and goes to getTab. A non-empty one runs
            // updateNavigationData, which returns Unit (non-null), so the elvis branch is not
            // taken.
            SettingPreference.getCollectTabData()?.takeIf { it.size > 0 }?.run {
                updateNavigationData(this)
            } ?: run {
                mPresenter?.getTab()
            }

            mPresenter?.getHistory()
        }

        // Ads load whether or not the fragment is visible. When the ByteDance feed answers, with
        // any code or result, the collect list is requested again.
        AdDataSupport.loadGdtFeed()
        AdDataSupport.requestByteDanceFeed(object : AdCallback<Any> {
            override fun onResult(code: Int, result: Any?) {
                mPresenter?.requestCollectData()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Example: on the first resume isPause is still false, so no reload happens; after onPause
        // sets it true, the next resume reloads.
        if (isInitial && isVisible && isPause) {
            requestCollectData()
            Log.d("CollectFragment", "onResume")
        }
        var availCoins = 0
        SettingPreference.getUserInfoData()?.run { availCoins = this.availCoins ?: 0 }
        requireView().findViewById<TextView>(R.id.id_fragment_collect_coins)?.run {
            text = "金币余额：${availCoins}金币"
        }
        isPause = false
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    /**
     * The spinner is stopped at once rather than when data arrives. If the fragment is not
     * visible, lazyLoad does nothing at all.
     */
    override fun onRefresh() {
        lazyLoad()
        requireView().findViewById<SwipeRefreshLayout>(R.id.id_fragment_collect_refresh)?.run {
            isRefreshing = false
        }
    }

    /**
     * The list is replaced, not merged: it is cleared, then refilled with the new result.
     */
    override fun getCollectDataSuc(result: List<NovelEntity>?) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.id_fragment_collect_refresh)?.run {
            isRefreshing = false
        }
        mAdapter?.clear()
        mAdapter?.appendToList(result)
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * A failed load keeps the items already shown and only redraws them.
     */
    override fun getCollectDataFail() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.id_fragment_collect_refresh)?.run {
            isRefreshing = false
        }
        mAdapter?.notifyDataSetChanged()
    }

    override fun updateCollectGiftBoxSuc(result: List<NovelEntity>?) {}

    override fun updateCollectGiftBoxFail() {}

    override fun getCollectBannerSuc(result: List<NovelEntity>?) {
        undataBannerData(result)
    }

    override fun getCollectBannerFail() {}

    /**
     * After a delete, the list is emptied and every section is requested again.
     */
    override fun getCollectDeleteDataSuc(result: NovelCollectEntity?) {
        mAdapter?.clear()
        requestCollectData()
    }

    override fun getCollectDeleteDataFail() {}

    /**
     * Ignores the tab list it receives.
     */
    override fun updateNavigationData(result: List<HomeNavigationTabEntity>) {}

    override fun onItemClick(view: View, position: Int, entity: NovelEntity) {
        println("onItemClick:-----------" + view.id)
        if (view.id == R.id.collect_head_read_history) {
            JumpUtils.intentHistoryActivity()
        } else if (view.id == R.id.id_item_collect_list_layout) {
            //列表末尾的条目跳转到书城
            if (mAdapter?.getList()?.size?.let { it == position } == true) {
                if (activity is NovelActivity) {
                    (activity as NovelActivity).findViewById<LinearLayout>(R.id.id_fragment_main_book_shop_layout)?.run {
                        performClick()
                    }
                }
                return
            }

            val item = mAdapter?.getItem(position)
            //广告条目不能点击
            if (item?.gdtAd != null) return

            // Items without a rowKey are ignored. Items with showTag "1" also log a recommend-list
            // click before the book opens.
            if (!TextUtils.isEmpty(item?.rowKey)) {
                if (TextUtils.equals(item?.showTag, "1")) {
                    EventUtils.onRecommendListClick(item?.title!!)
                }
                JumpUtils.jumpReadBook(item!!)
            }
        }
    }

    /**
     * Inside run, the presenter is the innermost implicit receiver, so requestCollectData() calls
     * the presenter's method rather than recursing into this one.
     */
    fun requestCollectData() {
        mPresenter?.run {
            getTab()
            requestCollectData()
            // Passes an empty slot id when none is stored.
            requestCollectBanner(SettingPreference.getCollectSlotId()
                    ?: "")
            getHistory()
        }
    }

    /**
     * Saves the book for the header click and shows its title, while the header itself stays
     * hidden.
     */
    override fun setHistroryView(result: NovelEntity) {
        historyResult = result
        requireView().findViewById<TextView>(R.id.id_fragment_collect_history)?.run {
            text = result.title
        }

        requireView().findViewById<RelativeLayout>(R.id.collect_head_read_history_layout)?.run {
            visibility = View.GONE
        }
    }

    /**
     * Shows a "not read yet" text, then tries the first locally stored history entry. That entry's
     * bookId and index become the rowKey and chapterIndex the header click uses, and its name
     * replaces the text.
     */
    override fun setHistoryViewGone() {
        requireView().findViewById<TextView>(R.id.id_fragment_collect_history)?.run {
            text = "还没有阅读过小说呢"
        }

        SettingPreference.getHistory()?.run {
            historyResult = NovelEntity()
            historyResult?.rowKey = get(0)?.bookId
            historyResult?.chapterIndex = get(0)?.index
            val bookName = get(0)?.bookName
            requireView().findViewById<TextView>(R.id.id_fragment_collect_history)?.run {
                text = bookName ?: ""
            }
            requireView().findViewById<RelativeLayout>(R.id.collect_head_read_history_layout)?.run {
                visibility = View.GONE
            }
        } ?: run {
            requireView().findViewById<RelativeLayout>(R.id.collect_head_read_history_layout)?.run {
                visibility = View.GONE
            }
        }
    }

    /**
     * Banner results from getCollectBannerSuc end here and change nothing.
     */
    fun undataBannerData(result: List<NovelEntity>?) {}
}
