/*
 * Hosts the news tab strip: a TabLayout bound to a ViewPager whose pages are NewsListFragment
 * instances, one per channel that NewsPresenter delivers through updateChannel. Channel loading
 * starts in data() only after the ad feed request answers, and runs again whenever a true value
 * arrives on the update_tab_info bus topic, which init registers and onDestroyView unregisters.
 * Each tab carries an inflated custom view that selectStatus and unSelectStatus restyle as the tab
 * listener reports selection changes. The channel list stored through updateListChannel is what
 * the more button hands to the tab edit screen.
 */
package com.ym.orchard.page.home.fragment

import android.graphics.Typeface
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.ym.orchard.R
import com.renlabex.cms.common.FragmentAdapter
import com.ym.orchard.page.home.contract.NewsContract
import com.ym.orchard.page.home.presenter.NewsPresenter
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.ad.upload.Utils.AdCallback
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseFragment
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.net.model.AwardEntity
import com.renlabex.cms.net.model.TabListEntity
import com.renlabex.cms.net.model.data.TabEntity
import com.renlabex.cms.utils.EventUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class NewsFragment : BaseFragment(), NewsContract.View {
    /**
     * Channel list passed to the tab edit screen; it stays null until updateListChannel runs, so
     * an early click passes null.
     */
    var data: TabListEntity? = null
    private var mFramentAdapter: FragmentAdapter? = null
    private var mPresenter: NewsContract.Presenter? = null

    private var mUpdateTabObservable: Observable<Boolean>? = null

    private var isPause: Boolean = false
    override fun init(view: View?) {
        mPresenter = NewsPresenter(this)
        mFramentAdapter = FragmentAdapter(childFragmentManager)
        initTabLayout()
        var mTabMore = this.view!!.findViewById<RelativeLayout>(R.id.id_activity_news_tab_more)
        mTabMore?.setOnClickListener { JumpUtils.newsTabEditActivityJump("v1/news/channels", data) }

        // Only a true value reloads the channels, and the empty error consumer ignores any failure
        // on this stream.
        mUpdateTabObservable = RxBus.get().register("update_tab_info", Boolean::class.java)
        mUpdateTabObservable
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(Consumer { t -> if (t) mPresenter?.getChannel() }, Consumer { })
    }

    override fun data() {
        super.data()
        //广告数据加载
        AdDataSupport.loadGdtNewsFeed()
        // Channels are requested from this callback whatever the result code is, so the tab list
        // waits until this ad request answers.
        AdDataSupport.requestByteDanceNewsFeed(object : AdCallback<Any> {
            override fun onResult(code: Int, result: Any?) {
                mPresenter?.getChannel()
            }
        })
    }

    override fun lazyLoad() {
        super.lazyLoad()
        if (isVisible && isInitial) {
            // Only the page shown in the pager is marked user-visible; if the pager is not found,
            // page 0 is used.
            var position = view!!.findViewById<ViewPager>(R.id.id_activity_news_conetnt)?.currentItem
            val fragment = mFramentAdapter?.getItem(position
                    ?: 0)
            fragment?.userVisibleHint = true
        }
    }

    override fun onResume() {
        super.onResume()
        if (isPause) {
        }
        isPause = false

    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    override fun onDestroyView() {
        // Unregisters the same topic and observable instance that init registered, before the base
        // teardown.
        mUpdateTabObservable?.let { RxBus.get().unregister("update_tab_info", it) }
        super.onDestroyView()
    }


    override fun layoutID(): Int {
        return R.layout.activity_news
    }

    private fun initTabLayout() {
        view!!.findViewById<TabLayout>(R.id.id_activity_news_tab)?.addOnTabSelectedListener(listner)
    }

    override fun updateChannel(list: List<TabEntity>) {
        Log.d("", "" + mFramentAdapter?.count)
        // Old pages and tabs are dropped first, so a repeated call rebuilds the strip instead of
        // appending to it.
        mFramentAdapter?.clear()
        view!!.findViewById<TabLayout>(R.id.id_activity_news_tab)?.removeAllTabs()
        list.forEach {
            // Null names and channels become empty strings, and every page gets type 0.
            mFramentAdapter?.addFrag(NewsListFragment.newInstance(it.id.toString(), it.name
                    ?: "", it.channel
                    ?: "", 0))
        }
        view!!.findViewById<ViewPager>(R.id.id_activity_news_conetnt)?.adapter = mFramentAdapter
        // setupWithViewPager recreates the tabs from the adapter, so custom views can only be
        // attached after it; tab i matches list entry i because pages were added in list order.
        view!!.findViewById<TabLayout>(R.id.id_activity_news_tab)?.setupWithViewPager(view!!.findViewById<ViewPager>(R.id.id_activity_news_conetnt))
        for (i in 0 until list.size) {
            val tab = view!!.findViewById<TabLayout>(R.id.id_activity_news_tab)?.getTabAt(i)
            val entity = list.get(i)
            tab?.customView = getCustionVIew(entity.name ?: "", i)
        }
    }

    /**
     * Registered in initTabLayout; it swaps the styling on each tab's custom view, and reselecting
     * a tab does nothing.
     */
    var listner: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            val mTabTitle = tab?.customView?.findViewById<TextView>(R.id.id_tab_layout_item)
            val mLine = tab?.customView?.findViewById<View>(R.id.id_layout_tab_line)
            unSelectStatus(mTabTitle, mLine)
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            val mTabTitle = tab?.customView?.findViewById<TextView>(R.id.id_tab_layout_item)
            val mLine = tab?.customView?.findViewById<View>(R.id.id_layout_tab_line)
            selectStatus(mTabTitle, mLine)
        }

    }

    /**
     * Tab 0 starts styled as selected to match the pager's first page; since selectStatus also
     * reports the title to EventUtils, building tab 0 records that event too.
     */
    private fun getCustionVIew(name: String, position: Int): View {
        val view = LayoutInflater.from(AppliContext.get()).inflate(R.layout.layout_tab, null, false)
        val mTabTitle = view?.findViewById<TextView>(R.id.id_tab_layout_item)
        val mLine = view?.findViewById<View>(R.id.id_layout_tab_line)
        mTabTitle?.text = name
        if (position == 0)
            selectStatus(mTabTitle, mLine)
        else
            unSelectStatus(mTabTitle, mLine)
        return view
    }

    private fun selectStatus(mTabTitle: TextView?, mLine: View?) {
        mTabTitle?.setTextColor(AppliContext.get().resources.getColor(R.color.color_00c98d))
        mLine?.visibility = View.VISIBLE
        mTabTitle?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        // Only non-empty titles are reported as click events.
        if (!TextUtils.isEmpty(mTabTitle?.text?.toString())) {
            EventUtils.onClick(mTabTitle?.text?.toString()!!)
        }
    }

    private fun unSelectStatus(mTabTitle: TextView?, mLine: View?) {
        mLine?.visibility = View.GONE
        mTabTitle?.setTextColor(AppliContext.get().resources.getColor(R.color.color_999999))
        mTabTitle?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    override fun updateProgress(entity: AwardEntity) {

    }

    override fun updateListChannel(data: TabListEntity) {
        this.data = data
    }
}
