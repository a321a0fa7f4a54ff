/*
 * Runs the home screen: a tab strip over a swipe-limited view pager with three child pages, the
 * user's coin balance, and a timed reward that counts down and then offers a claim. init wires the
 * click handlers, the RxBus "open_main_page" subscription and tab styling, and data(), lazyLoad()
 * and onResume() each ask the presenter for the timed-reward state. The presenter answers through
 * the HomeContract.View callbacks: setDateCoinsView drives the countdown, onDateCoinsSuc stores
 * the claim result, and showDialogDateCoin opens the reward dialog whose double button plays a
 * reward video. The countdown state (ts, minutes, second) and the stored coinData and data are
 * shared between those callbacks. onDestroyView stops the timer and drops the RxBus subscription.
 */
package com.ym.orchard.page.main

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.support.design.widget.TabLayout
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.ym.orchard.R
import com.ym.orchard.page.home.fragment.InformationFragment
import com.ym.orchard.page.home.fragment.NewsFragment
import com.ym.orchard.page.main.contract.HomeContract
import com.ym.orchard.page.main.presenter.HomePresenter
import com.ym.orchard.utils.JumpUtils
import com.ym.orchard.widget.NoScrollViewPager
import com.ym.orchard.widget.behavior.BrowserViewHeaderBehavior
import com.renlabex.cms.ad.dialog.AdDialog
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseFragment
import com.renlabex.cms.common.FragmentAdapter
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.net.model.DateCoins
import com.renlabex.cms.net.model.HomeNavigationTabEntity
import com.renlabex.cms.net.model.data.TabEntity
import com.renlabex.cms.utils.CenterMenuDialog
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.RxTimerUtil
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils
import com.renlabex.video.page.fragment.VideoListFragment

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

/**
 * Acts both as the presenter's view and as the scroll listener of the header behavior; several
 * view callbacks have empty bodies, so those presenter results have no effect on screen.
 */
class HomeFragment : BaseFragment(), HomeContract.View, BrowserViewHeaderBehavior.OnScrollListener {

    /**
     * Subscription to the "open_main_page" bus event; it is kept so onDestroyView can unregister
     * the same instance.
     */
    private var mOpenPageObservable: Observable<Int>? = null

    /**
     * The whole-minute and leftover-second parts of ts, written by getDateStr and read by the
     * timer tick to detect the end of the countdown.
     */
    private var second: Long = 0
    private var minutes: Long = 0
    /**
     * News entity passed to showDialogDateCoin, reused later by onDateDoubleCoinsSuc for the
     * doubled-reward dialog.
     */
    private var data: NewsEntity? = null

    override fun setRefreshEnabled(isRefresh: Boolean) {

    }

    override fun setRefreshing(isRefresh: Boolean) {

    }

    override fun isRefreshEnabled(): Boolean {
        return true
    }

    override fun updateNewsList(dataList: MutableList<NewsEntity>, mRefresh: Boolean) {

    }

    private var mDateQuestionDialog: CenterMenuDialog? = null
    private var mDateQuestionDesc: TextView? = null

    var mFramentAdapter: FragmentAdapter? = null
    /**
     * Result of the latest claim from onDateCoinsSuc; the double button in the reward dialog does
     * nothing while it is null.
     */
    var coinData: CoinEntity? = null


    /**
     * Seconds left on the timed reward, loaded from left_seconds and decremented once per timer
     * tick, never below 0.
     */
    private var ts = 0L

    /**
     * Presenter and adapter are created first because every later step and the data() refresh rely
     * on them; the status bar spacer is resized to the status bar height so the header starts
     * below it.
     */
    override fun init(view: View?) {
        mFramentAdapter = FragmentAdapter(childFragmentManager)
        mPresenter = HomePresenter(this)
        val statusParams = requireView().findViewById<View>(R.id.id_fragment_main_status_layout)?.layoutParams
        statusParams?.height = Utils.getStatusBarHeight()
        requireView().findViewById<View>(R.id.id_fragment_main_status_layout)?.layoutParams = statusParams
        requireView().findViewById<ImageView>(R.id.id_fragmen_collect_findbook_icon)?.setOnClickListener {
            RxBus.get().post("open_main_page",3)
        }
        // When the label reads the claim text, a tap asks the presenter for the award and logs the
        // event; otherwise the countdown is still running, and the tap posts 3 on "open_main_page"
        // instead.
        requireView().findViewById<ImageView>(R.id.id_fragment_main_date_btn)?.setOnClickListener {
            if (JumpUtils.isLogin()) {
                if (TextUtils.equals("点击领取", requireView().findViewById<TextView>(R.id.id_fragment_main_date_coins).text)) {
                    mPresenter?.award()
                    EventUtils.onEvent( "news_page","时段奖励")
                } else {
                    RxBus.get().post("open_main_page",3)
                }
            }
        }
        requireView().findViewById<TextView>(R.id.id_fragment_main_coins)?.setOnClickListener {
            if (JumpUtils.isLogin()) {
                JumpUtils.intentWelfareCenterActivity(SettingPreference.getCoinUrl(), "")
            }
        }


        requireView().findViewById<TextView>(R.id.id_fragment_main_coins)?.setOnClickListener {
            if (JumpUtils.isLogin()) JumpUtils.withdrawJump()
        }

        // Same claim-or-redirect logic as the icon above, so tapping the countdown text behaves
        // like tapping its icon.
        requireView().findViewById<TextView>(R.id.id_fragment_main_date_coins)?.setOnClickListener {
            if (JumpUtils.isLogin()) {
                if (TextUtils.equals("点击领取", requireView().findViewById<TextView>(R.id.id_fragment_main_date_coins).text)) {
                    mPresenter?.award()
                    EventUtils.onEvent("news_page", "时段奖励")
                } else {
                    RxBus.get().post("open_main_page", 3)
                }
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.id_fragment_main_unlogin_layout)?.setOnClickListener {
            JumpUtils.isLogin()
        }
        initDateQuestionDialog()
        initListener()
        mViewHeaderBehavior?.setListener(this)
        initTabLayout()
        // Of the values posted on "open_main_page", this subscriber reacts only to 7, by switching
        // the pager to index 2, the VideoListFragment page; the 3 posted by the taps above is
        // ignored here, and errors are swallowed by the empty consumer.
        mOpenPageObservable = RxBus.get().register("open_main_page", Int::class.java)
        mOpenPageObservable?.observeOn(AndroidSchedulers.mainThread())?.subscribe(Consumer {
            if (it == 7) {
                requireView().findViewById<NoScrollViewPager>(R.id.id_fragment_home_news_content)?.setCurrentItem(2)
            }
        }, Consumer {

        })
    }

    /**
     * Full refresh: timed-reward state, login-dependent views, balance, then a rebuild of the tabs
     * and child pages.
     */
    override fun data() {
        super.data()
        mPresenter?.getDateCoins()
        updateLoginView()
        updateCoinsView()
        requestHomeData()
    }

    /**
     * Repeats the light refresh only when the fragment is visible and initialised, and sets the
     * visible hint on the page currently shown in the pager (index 0 if the pager is missing) so
     * that child can start its own loading.
     */
    override fun lazyLoad() {
        super.lazyLoad()
        if (isVisible && isInitial){
            mPresenter?.getDateCoins()
            updateLoginView()
            updateCoinsView()

            val position = requireView().findViewById<NoScrollViewPager>(R.id.id_fragment_home_news_content)?.currentItem
            mFramentAdapter?.getItem(position?:0)?.userVisibleHint = true
        }
    }

    /**
     * Shows the balance with the number in red; with no stored user info or no availCoins, it
     * shows 0.
     */
    fun updateCoinsView(){
        val userInfoData = SettingPreference.getUserInfoData()
        val userCoins = userInfoData?.availCoins ?: 0
        requireView().findViewById<TextView>(R.id.id_fragment_main_coins)?.text = Html.fromHtml("我的金币：<font color=\"#ff4646\">$userCoins</font>")
    }

    /**
     * Locks pager swiping while the header opens; swiping is unlocked again in onScrollStop once
     * the header reports it has closed.
     */
    fun openPager() {
        requireView().findViewById<NoScrollViewPager>(R.id.id_fragment_home_news_content)?.setScroll(false)
        mViewHeaderBehavior?.openPager()
    }

    /**
     * Same rendering as updateCoinsView, triggered by the presenter after the balance changes.
     */
    override fun updateCoins() {
        val userInfoData = SettingPreference.getUserInfoData()
        val userCoins = userInfoData?.availCoins ?: 0
        requireView().findViewById<TextView>(R.id.id_fragment_main_coins)?.text = Html.fromHtml("我的金币：<font color=\"#ff4646\">$userCoins</font>")
    }


    // Splits ts into minutes and seconds and formats them as mm:ss
    private fun getDateStr(): String {
        // Example: ts = 125 gives minutes 2 and second 5, rendered "02:05"; ts = 45 gives "00:45";
        // ts = 3725 gives "62:05", since minutes are not wrapped into hours.
        if (ts < 60) {
            minutes = 0
            second = ts
        } else {
            minutes = ts / 60
            second = ts - minutes * 60
        }
        var date = minutes.toString()
        var date2 = second.toString()
        if (date.length == 1) {
            date = "0$date"
        } else if (minutes == 60L) {
            date = "$minutes"
        }
        if (date2.length == 1) {
            date2 = "0$date2"
        } else if (second == 60L) {
            second = 0
            date2 = "0$second"
        }
        return "$date:$date2"
    }

    override fun setNavigation(result: List<HomeNavigationTabEntity?>) {
    }

    /**
     * Any earlier countdown is cancelled before the layout is updated, so at most the interval
     * started below is left running. A null entity hides the reward area by giving it zero width;
     * a status other than 1, null included, shows the claim label at once; status 1 starts a
     * countdown from left_seconds.
     */
    override fun setDateCoinsView(entity: DateCoins?) {
        mDateQuestionDesc?.text = entity?.desc
        cancelTimer()
        var params = requireView().findViewById<RelativeLayout>(R.id.id_fragment_main_date_coins_layout)?.layoutParams
        if (entity == null) {
            params?.width = 0
            requireView().findViewById<RelativeLayout>(R.id.id_fragment_main_date_coins_layout)?.layoutParams =
                params
        } else {
            params?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            requireView().findViewById<RelativeLayout>(R.id.id_fragment_main_date_coins_layout)?.layoutParams =
                params
            val status = entity.status
            if (status == null || status != 1) {
                requireView().findViewById<ImageView>(R.id.id_fragment_main_date_btn)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.id_fragment_main_date_coins)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.id_fragment_main_date_coins)?.text = "点击领取"
                Glide.with(AppliContext.get()).asGif().load(R.drawable.id_fragment_main_date_icom)
                    .into(requireView().findViewById<ImageView>(R.id.id_fragment_main_date_btn))

            } else {
                // A null left_seconds becomes 0. The first tick then leaves ts at 0, finds minutes
                // and second both 0 and shows the claim label about a second later.
                ts = entity.left_seconds ?: 0L
                requireView().findViewById<TextView>(R.id.id_fragment_main_date_coins)?.text = getDateStr()
                requireView().findViewById<TextView>(R.id.id_fragment_main_date_coins)?.visibility = View.VISIBLE

                // Each tick lowers ts by one and redraws the mm:ss text. Example: left_seconds 2
                // shows "00:02", then "00:01", then "00:00", at which point the interval is
                // cancelled and the label switches to the claim text so the next tap claims.
                RxTimerUtil.interval(1000L, RxTimerUtil.IRxNext { number ->
                    if (ts > 0)ts--
                    Glide.with(AppliContext.get()).asGif().load(R.drawable.id_fragment_main_date_icom)
                        .into(requireView().findViewById<ImageView>(R.id.id_fragment_main_date_btn))
                    requireView().findViewById<TextView>(R.id.id_fragment_main_date_coins)?.text = getDateStr()
                    requireView().findViewById<ImageView>(R.id.id_fragment_main_date_btn)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.id_fragment_main_date_coins)?.visibility = View.VISIBLE
                    // Relies on getDateStr having just refreshed minutes and second from ts on
                    // this tick.
                    if (minutes == 0L && second == 0L) {
                        RxTimerUtil.cancel()
                        requireView().findViewById<ImageView>(R.id.id_fragment_main_date_btn)?.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.id_fragment_main_date_coins)?.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.id_fragment_main_date_coins)?.text = "点击领取"
                        Glide.with(AppliContext.get()).asGif().load(R.drawable.id_fragment_main_date_icom)
                            .into(requireView().findViewById<ImageView>(R.id.id_fragment_main_date_btn))
                    }
                })

            }
        }
    }

    /**
     * Builds the explanation dialog only once, and only when a context is attached; tapping
     * anywhere on its content dismisses it. Its text view is kept so setDateCoinsView can fill in
     * the reward description.
     */
    private fun initDateQuestionDialog() {
        if (mDateQuestionDialog == null && context != null) {
            val contentView = LayoutInflater.from(requireContext())
                .inflate(R.layout.dialog_datecoins_question, null, false)
            contentView?.findViewById<TextView>(R.id.id_dialog_dateconins_question_btn)?.setBackgroundResource(R.drawable.icon_date_bottom)
            mDateQuestionDesc = contentView.findViewById(R.id.id_dialog_datecoins_des)
            mDateQuestionDialog = CenterMenuDialog(context as Activity, contentView)
            contentView?.setOnClickListener { mDateQuestionDialog?.dismiss() }
        }
    }

    override fun onDateCoinsFail(code: String, errorMsg: String) {
    }

    fun cancelTimer() {
        RxTimerUtil.cancel()
    }

    /**
     * Keeps the entity for the doubled-reward dialog. The double button starts the reward video
     * only if onDateCoinsSuc has already stored a claim result.
     */
    override fun showDialogDateCoin(data: NewsEntity?) {
        this.data = data
        AdDialog.showDate(mActivity, coinData, this.data, View.OnClickListener() { view ->
            if (view.id == R.id.id_dialog_time_reward_double_btn) {
                if (coinData != null) {
                    toAwardVideoPage(coinData!!)
                }
            }
        })
    }

    /**
     * On every return to the screen, the balance and login views are redrawn from stored
     * preferences, and the reward state is requested again so the countdown restarts from the
     * server's remaining seconds.
     */
    override fun onResume() {
        super.onResume()
        val userInfoData = SettingPreference.getUserInfoData()
        val userCoins = userInfoData?.availCoins ?: 0
        requireView().findViewById<TextView>(R.id.id_fragment_main_coins)?.text = Html.fromHtml("我的金币：<font color=\"#ff4646\">$userCoins</font>")
        updateLoginView()
        mPresenter?.getDateCoins()
    }

    override fun onDateCoinsSuc(result: CoinEntity) {
        coinData = result
    }

    /**
     * Logged-in users see the reward area and the top icon; logged-out users see only the login
     * prompt layout.
     */
    private fun updateLoginView() {
        if (JumpUtils.isLogin(false)) {
            requireView().findViewById<RelativeLayout>(R.id.id_fragment_main_unlogin_layout)?.visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.id_fragment_main_date_coins_layout)?.visibility =
                View.VISIBLE
            requireView().findViewById<ImageView>(R.id.id_fragmen_collect_findbook_icon)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.id_fragment_main_unlogin_layout)?.visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.id_fragment_main_date_coins_layout)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.id_fragmen_collect_findbook_icon)?.visibility = View.GONE
        }
    }

    override fun onDateDoubleCoinsFail() {
    }

    /**
     * Loads a reward video for the claimed coin amount and plays it as soon as it loads. Load
     * errors are ignored. Among the ad callbacks, only onAdClose acts: it sends the doubling
     * request with the claim's session id, or an empty id when none was returned.
     */
    fun toAwardVideoPage(data: CoinEntity) {
        AdDataSupport.loadDoubleRewardVideo(data.coins, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String?) {
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                ad?.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdShow() {
                    }

                    override fun onAdVideoBarClick() {
                    }

                    override fun onAdClose() {
                        awardVideoClose(data.sessionId ?: "")
                    }

                    override fun onVideoComplete() {
                    }

                    override fun onVideoError() {
                    }

                    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
                    }

                    override fun onSkippedVideo() {
                    }
                })
                ad?.setDownloadListener(object : TTAppDownloadListener {
                    override fun onIdle() {

                    }

                    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                    }

                    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {

                    }

                    override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                    }

                    override fun onInstalled(fileName: String?, appName: String?) {

                    }

                    override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {

                    }
                })
                ad?.showRewardVideoAd(mActivity)
            }

            override fun onRewardVideoCached() {

            }
        })
    }

    /**
     * Asks the presenter to double the claimed reward; the answer arrives in onDateDoubleCoinsSuc
     * or onDateDoubleCoinsFail.
     */
    fun awardVideoClose(sessionId: String) {
        mPresenter?.doublingAward(sessionId)
    }

    /**
     * The doubled dialog is built from the stored coinData and news entity, not from the result
     * passed in.
     */
    override fun onDateDoubleCoinsSuc(result: CoinEntity?) {
        AdDialog.showDateDouble(mActivity, coinData,data,null)
    }

    override fun onScrollStart(isClose: Boolean) {

    }

    /**
     * Only a finished close unlocks swiping; a stop while still open keeps the lock set by
     * openPager.
     */
    override fun onScrollStop(isClose: Boolean) {
        if (isClose) {
            requireView().findViewById<NoScrollViewPager>(R.id.id_fragment_home_news_content)?.setScroll(true)
        }
    }

    /**
     * Selection styling works through each tab's custom view, so tabs without one are skipped; the
     * views are attached in updateTabView.
     */
    private fun initTabLayout() {
        requireView().findViewById<TabLayout>(R.id.id_activity_home_tab)?.setBackgroundResource(R.drawable.shape_00c98d_r16)
        requireView().findViewById<TabLayout>(R.id.id_activity_home_tab)?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val item = tab?.customView
                if (item != null) {
                    val title = item.findViewById<TextView>(R.id.id_tab_layout_item)
                    val line = item.findViewById<View>(R.id.id_layout_tab_line)
                    unSelectStatus(item, title, line)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val item = tab?.customView
                if (item != null) {
                    val title = item.findViewById<TextView>(R.id.id_tab_layout_item)
                    val line = item.findViewById<View>(R.id.id_layout_tab_line)
                    selectStatus(item, title, line)
                }
            }
        })

    }

    private var mPresenter: HomeContract.Presenter? = null
    private var mViewHeaderBehavior: BrowserViewHeaderBehavior? = null

    fun initListener() {

    }

    override fun layoutID(): Int {
        return R.layout.fragment_main
    }


    /**
     * The order of these three titles decides which child page each tab gets in updateTabView.
     */
    fun requestHomeData() {
        val list = mutableListOf<TabEntity>()
        list.add(TabEntity("资讯"))
        list.add(TabEntity("视频"))
        list.add(TabEntity("小视频"))
        updateTabView(list)
    }

    /**
     * Adapter and tabs are cleared first, so repeated refreshes rebuild the pages rather than
     * appending to them. Index 0 becomes NewsFragment, 1 InformationFragment and 2
     * VideoListFragment, and entries past index 2 get no page. setupWithViewPager recreates the
     * tabs from the adapter, which is why the custom views are assigned only afterwards.
     */
    fun updateTabView(list: MutableList<TabEntity>) {
        mFramentAdapter?.clear()
        requireView().findViewById<TabLayout>(R.id.id_activity_home_tab)?.removeAllTabs()
        for (i in list.indices) {
            if (i == 0) {
                mFramentAdapter?.addFrag(NewsFragment())
            } else if (i == 1) {
                mFramentAdapter?.addFrag(InformationFragment())
            } else if (i == 2) {
                mFramentAdapter?.addFrag(VideoListFragment())
            }
        }
        requireView().findViewById<NoScrollViewPager>(R.id.id_fragment_home_news_content)?.adapter = mFramentAdapter
        requireView().findViewById<TabLayout>(R.id.id_activity_home_tab)?.setupWithViewPager(requireView().findViewById<NoScrollViewPager>(R.id.id_fragment_home_news_content))
        for (i in list.indices) {
            // getTabAt returns null when the adapter created fewer tabs than the list holds, and
            // such entries get no custom view.
            val tab = requireView().findViewById<TabLayout>(R.id.id_activity_home_tab).getTabAt(i)
            val title = list[i]
            tab?.customView = getCustionVIew(title.title, i)
        }


    }

    /**
     * Tab 0 starts in the selected style to match the pager's initial item 0; every other tab
     * starts unselected.
     */
    private fun getCustionVIew(str: String, i: Int): View? {
        val view = LayoutInflater.from(AppliContext.get()).inflate(R.layout.layout_tab_home, null, false)
        val title = view.findViewById<TextView>(R.id.id_tab_layout_item)
        title.text = str
        val line = view.findViewById<View>(R.id.id_layout_tab_line)

        if (i == 0) {
            selectStatus(view, title, line)
        } else {
            unSelectStatus(view, title, line)
        }
        return view
    }

    /**
     * Selected look: 16sp bold, full opacity, green rounded background, indicator line hidden. It
     * also logs a click event with the tab title, so the first tab is logged once whenever the
     * tabs are built.
     */
    private fun selectStatus(view: View, textView: TextView, mLine: View) {
        mLine.visibility = View.GONE
        textView.setTextColor(AppliContext.get().resources.getColor(R.color.color_white))
        textView.textSize = 16f
        textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        view.setBackgroundResource(R.drawable.shape_00c98d_r15)
        textView.alpha = 1.0f
        if (!TextUtils.isEmpty(textView.text?.toString())){
            EventUtils.onClick(textView.text?.toString()!!)
        }
    }

    /**
     * Unselected look: 15sp normal weight, 80% opacity, transparent background; the indicator line
     * is hidden in both states.
     */
    private fun unSelectStatus(view: View, textView: TextView, mLine: View) {
        mLine.visibility = View.GONE
        textView.setTextColor(AppliContext.get().resources.getColor(R.color.color_white))
        textView.alpha = 0.8f
        textView.textSize = 15f
        textView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        view.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * The timer is stopped before the view is torn down, because its ticks look up views through
     * requireView; the bus subscription from init is then released.
     */
    override fun onDestroyView() {
        cancelTimer()
        super.onDestroyView()
        RxBus.get().unregister("open_main_page",mOpenPageObservable!!)
    }
}
