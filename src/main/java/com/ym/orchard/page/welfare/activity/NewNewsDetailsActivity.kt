/*
 * Shows a news article in a WebView above a related-news feed and an ad list, with a
 * reading-progress widget that can earn coins. Data loading, progress counting and rewards are
 * handed to a NewsDetailsContract presenter, which answers through the View overrides here
 * (updateNewsList, updataAdsSuc, setVisibleProgress, addCoinsSuc and others). init wires the
 * views, listeners and an RxBus subscription. data() then runs initData, which reads the intent,
 * loads the URL and creates or re-arms the presenter. When the page finishes, SDK ad loads start,
 * and their callback triggers the ad, feed and subscribe calls. Scroll and touch events feed
 * progress back to the presenter, and jump reloads an open instance in place through RxBus.
 */
package com.ym.orchard.page.welfare.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.bumptech.glide.Glide
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.CenterDialog
import com.ym.orchard.page.home.adapter.NewsAdapter
import com.ym.orchard.page.home.view.HorizontalDividerItemDecoration
import com.ym.orchard.page.welfare.adapter.NewsDetailsAdapter
import com.ym.orchard.page.welfare.contract.NewsDetailsContract
import com.ym.orchard.page.welfare.presenter.NewsDetailsPresenter
import com.ym.orchard.page.welfare.weight.HeaderScrollHelper
import com.ym.orchard.page.welfare.weight.HeaderViewPager
import com.ym.orchard.page.welfare.weight.MyLinearLayout
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.ad.dialog.AdDialog
import com.renlabex.cms.ad.dialog.CallbackIncentiveVideo
import com.renlabex.cms.ad.upload.Utils.AdCallback
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.ad.upload.Utils.AdUpload
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.common.Constant
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.contract.NetConfig
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.PhoneUtils
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.StatusBarUtils
import com.renlabex.cms.utils.Utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_news_details.*

class NewNewsDetailsActivity : BaseActivity(), NewsDetailsContract.View, View.OnClickListener {
    // Null until initData runs, because initData builds it on the first load and reuses it through
    // setData afterwards. For that reason every listener reaches it through safe calls.
    var presenter: NewsDetailsContract.Presenter? = null
    // Kept so that onDestroy can unregister the exact stream that initObservable registered under
    // the same tag.
    private var mOpenPageObservable: Observable<NewsEntity>? = null
    private lateinit var context: Context
    private var url: String? = null
    private var title: String? = null
    private var images: String? = null
    private var tabid: String? = null
    private var share_url: String? = null
    private var icon: String? = null
    private var shareUrl: String? = null
    var isFirstRequst = 0
    private var adapter: NewsAdapter? = null
    // Backs recycler_ad_view. updataAdsSuc replaces its contents on each result.
    var adAdpter: NewsDetailsAdapter? = null

    override fun layoutID(): Int {
        return R.layout.activity_news_details
    }

    // initView creates the adapters that the item, scroll and load-more listeners read, so it must
    // run before initListListener. The presenter does not exist yet at this point; initData
    // creates it when data() runs.
    override fun init() {
        context = this
        initView()
        initListListener()
        initObservable()
        getDialogAd()
    }

    @SuppressLint("CheckResult")
    fun initObservable() {
        // The tag string must match the one jump posts to and the one onDestroy unregisters.
        // Errors are swallowed by the empty handler, so a failing newsJump does not end the app.
        mOpenPageObservable = RxBus.get().register("NewNewsDetailsActivity", NewsEntity::class.java)
        mOpenPageObservable?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ newsEntity ->
            newsJump(newsEntity)
        }, {})
    }

    // Set in initData to pk followed by the current time in milliseconds, so each load of the same
    // article gets a distinct value.
    private var session_id: String? = ""
    // Comes from the "pk" extra, or falls back to the md5 of url when that extra is missing or
    // empty.
    private var pk = ""
    private fun initView() {
        // Hides the scrollable content until hideLoading is called from the page-progress or ad
        // callback.
        showLoading()
        findViewById<View>(R.id.news_details_layout).setFitsSystemWindows(true)
        StatusBarUtils.transportStatus(this, Color.WHITE)
        // Dispatches on the id of the clicked child view. The delete button and the red-packet
        // coins each return early; any other tap opens the item.
        adapter = NewsAdapter(this@NewNewsDetailsActivity, object : OnRecycleItemClickListener<NewsEntity?> {
            override fun onItemClick(view: View, position: Int, data: NewsEntity?) {
                // item内部子view的点击事件
                if (R.id.id_layout_news_del == view.id) {
                    // Deleting is refused at two or fewer items, so this button never shrinks the
                    // feed below two entries.
                    if (adapter?.list?.size ?: 0 <= 2) {
                        Utils.showToast(AppliContext.get(), "在删就没有啦")
                        return
                    }
                    // Guards removeAt against a position that no longer exists in the list.
                    if (position >= 0 && position < adapter?.list?.size ?: 0) {
                        val newsEntity = adapter?.list?.get(position)
                        if (newsEntity?.type == 2) {
                            EventUtils.onEvent("video_dislike")
                        } else {
                            EventUtils.onEvent("news_dislike")
                        }
                        Log.d("shanchud", "删除的内容：${newsEntity?.title}")
                        adapter?.list?.removeAt(position)
                        adapter?.notifyItemRemoved(position)
                        //刷新删除位置之后的item，更新其位置
                        if (position != adapter?.list?.size) {
                            adapter?.notifyItemRangeChanged(position, (adapter?.list?.size ?: 0) - position)
                        }
                        // Once the feed drops to seven items or fewer, more are requested with
                        // getNewsData(3) to refill it.
                        if (adapter?.list?.size ?: 0 <= 7) {
                            presenter?.getNewsData(3)
                        }
                    }
                    return
                }
                //拆红包翻倍
                if (view.id == R.id.id_item_redpacket_coins) {
                    val newsEntity = adapter?.list?.get(position)
                    val coinsTemp = newsEntity?.coins
                    // The coins string on the entity is parsed as the reward amount. The award is
                    // only claimed through addAdAward after the incentive video closes.
                    val coins = Integer.parseInt(coinsTemp)
                    AdDialog.incentiveVideo(this@NewNewsDetailsActivity, Constant.SdkKey.novel_feed_award_video, coins, object : CallbackIncentiveVideo {
                        override fun adClose() {
                            presenter?.addAdAward(newsEntity)
                        }
                    })
                    return
                }
                // For an ordinary tap, the ad click is recorded first. The entity is then marked
                // with detailsType 1 and newsDetailsType 0 and given the current reading progress,
                // before jumping to video details for type 2 or news details otherwise. This page
                // then finishes.
                val newsEntry = adapter!!.getItem(position)
                AdUpload.onAdClick(newsEntry)
                newsEntry.detailsType = 1
                newsEntry.newsDetailsType = 0
                newsEntry.newProgress = id_activity_news_details_progress?.progress
                if (newsEntry.type == 2) {
                    JumpUtils.videoDetailsJump(newsEntry)
                } else {
                    JumpUtils.newsJump(newsEntry)
                }
                finish()
            }
        })
        recycler_view?.layoutManager = MyLinearLayout(context)
        recycler_view?.adapter = adapter
        recycler_view?.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .marginResId(R.dimen.sp_12)
                .colorResId(R.color.color_ebebeb)
                .build())
        //ad;
        recycler_ad_view?.layoutManager = LinearLayoutManager(context)
        adAdpter = NewsDetailsAdapter(object : OnRecycleItemClickListener<NewsEntity> {
            override fun onItemClick(view: View, position: Int, data: NewsEntity) {
                val newsEntry = adAdpter?.getItem(position)
                JumpUtils.adJump(newsEntry!!)
            }
        })
        recycler_ad_view?.adapter = adAdpter

        //绑定外层的viewpager和recyclerview
        scrollableLayout?.setCurrentScrollableContainer(object : HeaderScrollHelper.ScrollableContainer {
            override fun getScrollableView(): View {
                return recycler_view
            }
        })
    }

    fun initListListener() {
        //返回
        id_activity_web_back_layout?.setOnClickListener {
            finish()
        }
        // From API 23 on, progress is counted from the header pager's scroll callback. Below that
        // level, the WebView touch listener further down does it on finger lift.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollableLayout!!.setOnScrollListener(object : HeaderViewPager.OnScrollListener {
                override fun onScroll(currentY: Int, maxY: Int) {
                    // Progress only counts while the progress layout is VISIBLE, which
                    // setVisibleProgress decides.
                    if (id_activity_news_details_progress_layout != null && id_activity_news_details_progress_layout!!.visibility == View.VISIBLE) {
                        presenter?.addProgress(id_activity_news_details_progress?.progress ?: 0)
                    }
                }
            })
        }

        // The expand button sets isNext(true) and recomputes the height so the WebView takes its
        // full content height. It then removes the fold overlay and hides itself.
        news_details_open_view?.setOnClickListener {
            web_view?.isNext(true)
            web_view?.computeHeight()
            web_view_img?.visibility = View.GONE
            news_details_open_view.visibility = View.GONE
        }

        recycler_view?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                Log.d("wwwwwwwww", "33333333:" + scrollableLayout.isStickied)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                Log.d("eeeeeeeeeeeeee","isNext:"+web_view.isNext)
                Log.d("wwwwwwwww", "22222222:" + scrollableLayout.isStickied)
                // While the feed itself scrolls, progress counts only when the header has stuck
                // and the progress layout is visible.
                if (id_activity_news_details_progress_layout != null && id_activity_news_details_progress_layout!!.visibility == View.VISIBLE &&
                        scrollableLayout.isStickied) {
                    presenter?.addProgress(id_activity_news_details_progress?.progress ?: 0)
                }
                // Load-more check. The last laid-out child must be the adapter's last item, and
                // its bottom must exactly equal the recycler bottom minus padding minus topHead's
                // height. Example: bottom 2000, padding 0, topHead 120 means the request fires
                // only when that child's bottom is 1880.
                val lastChild = recyclerView.layoutManager!!.getChildAt(recyclerView.layoutManager!!.childCount - 1)
                if (lastChild != null) {
                    val lastChildBottom = lastChild.bottom
                    val recyclerBottom = recyclerView.bottom - recyclerView.paddingBottom
                    val lastPosition = recyclerView.layoutManager!!.getPosition(lastChild)
                    Log.d("onScrolled", "webView:" + web_view.height)
                    Log.d("onScrolled", "topHead.height:" + topHead.height + "-----lastChildBottom:" + lastChildBottom + "-----recyclerBottom:" + recyclerBottom + "-----lastPosition:" + lastPosition + "-----recyclerView.getLayoutManager():" + (recyclerView.layoutManager?.let { it.itemCount - 1 }))
                    Log.d("onScrolled", "=====" + (lastChildBottom == recyclerBottom && lastPosition == recyclerView.layoutManager?.itemCount?.minus(1)))
                    if (lastChildBottom == (recyclerBottom - topHead.height) && lastPosition == recyclerView.layoutManager!!.itemCount - 1) {
                        // A null or empty feed requests nothing here, so the first page can only
                        // come from getNewsData(1) in the page-finished callback.
                        if (adapter?.list == null) {
                            return
                        }
                        if (adapter != null && (adapter?.list?.size ?: 0) == 0) {
                            return
                        }
                        Log.d("onScrolled", "1111111")
                        presenter?.getNewsData(3)
                    }
                }
            }
        })
        id_activity_news_details_ad_bottom_img?.setOnClickListener(this)
        //低于23的版本没有设置滚动监听，在手指抬起时计算阅读进度
        web_view?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (event?.action == MotionEvent.ACTION_UP) {
                        if (id_activity_news_details_progress_layout != null && id_activity_news_details_progress_layout!!.visibility == View.VISIBLE) {
                            presenter?.addProgress(id_activity_news_details_progress?.progress ?: 0)
                        }
                    }
                }
                return false
            }
        })
        web_view?.setWebViewClient(object : WebViewClient() {

            // Starts the SDK feed-ad loads. Only when the ByteDance big-image request calls back
            // does this ask the presenter for ads, the first feed page and the subscription for
            // the finished URL, and then reveal the content. Feed loading therefore waits on that
            // callback.
            override fun onPageFinished(view: WebView?, urls: String?) {
                super.onPageFinished(view, urls)
                AdDataSupport.loadGdtNewsDetailsBigImgFeed()
                AdDataSupport.getByteDanceNewsDetailsThreeImgFeed()
                AdDataSupport.getGdtNewsDetailsThreeImgFeed()
                AdDataSupport.requestByteDanceNewsDetailsBigImgFeed(object : AdCallback<Any> {
                    override fun onResult(statusCode: Int, data: Any?) {
                        presenter?.getAds()
                        presenter?.getNewsData(1)
                        presenter?.subscribe(urls!!)
                        hideLoading()
                    }
                })
            }
        })
        //动态设置高度
        web_view?.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                Log.d("onProgressChanged", "view:" + newProgress)

                // At 100 the page is shown, the fold check is scheduled and the header pager is
                // scrolled back to the top.
                if (newProgress == 100) {
                    hideLoading()
                    setScreenHeigh()
                    scrollableLayout?.scrollToPosition(0)
                }

                // The thin progress bar reappears when a new load starts and is updated until 100,
                // where it hides again.
                if (newProgress == 100) {
                    webView_progressBar?.visibility = View.GONE//加载完网页进度条消失
                } else {
                    if (webView_progressBar?.visibility == View.GONE) {//开始加载网页时显示进度条
                        webView_progressBar?.visibility = View.VISIBLE
                    }
                    webView_progressBar?.setProgress(newProgress)//设置进度值
                }
            }
        })

    }


    fun showLoading() {
        scrollableLayout?.visibility = View.GONE
        id_activity_news_details_load_more_img?.visibility = View.VISIBLE
    }

    fun hideLoading() {
        scrollableLayout?.visibility = View.VISIBLE
        id_activity_news_details_load_more_img?.visibility = View.GONE
        Glide.with(AppliContext.get()).asGif().load(0).into(id_activity_news_details_load_more_img)
    }


    /**
     * 阅读激励
     */
    fun clickReadProgress() {
        // Opens the reading-help page in the welfare center, titled 阅读说明.
        JumpUtils.intentWelfareCenterActivity(NetConfig.H5.WEB_URL_READ_HELP, "阅读说明")
    }

    override fun data() {
        super.data()
        // BaseActivity calls data() after init, so the views and adapters already exist when
        // initData runs.
        initData()
    }

    // Can run more than once: once from data() and again from newsJump after the intent is
    // swapped. Each run resets the page state from the current intent.
    fun initData() {
        url = intent.getStringExtra("url")
        title = intent.getStringExtra("title")
        images = intent.getStringExtra("images")
        tabid = intent.getStringExtra("tabid")
        share_url = intent.getStringExtra("shareUrl")
        pk = intent.getStringExtra("pk") ?: ""
        if (TextUtils.isEmpty(pk)) {
            pk = Utils.md5(url) ?: ""
        }
        if (TextUtils.isEmpty(url)) {
            finish()
        }
        // The primary key plus the current time in milliseconds.
        session_id = pk + System.currentTimeMillis()

        // The share link falls back to the article URL. shareUrl starts as url and is switched
        // later by setShareAddCoinsTips.
        if (TextUtils.isEmpty(share_url)) {
            share_url = url
        }
        shareUrl = url
        if (!TextUtils.isEmpty(images)) {
            // images is comma-separated, and icon takes the first entry after trailing empties are
            // dropped. Example: "a.jpg,b.jpg," gives icon "a.jpg". Example: "," becomes empty
            // after the drop, so both fields are cleared.
            val icons = images?.split(",".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
            if (icons != null && icons.isNotEmpty()) {
                icon = icons[0]
            } else {
                images = ""
                icon = ""
            }
        } else {
            images = ""
            icon = ""
        }

        // This check returns, so loadUrl and the presenter setup are skipped when there is no URL.
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }
        web_view?.loadUrl(url)//加载新闻详情url
        if (presenter == null) {
            presenter = NewsDetailsPresenter(this, this, url, title, tabid, images)
        } else {
            presenter?.setData(this, this, url, title, tabid, images)
        }

        SettingPreference.setNewReadTime()
        // Resets the expanded state so the new page is folded again if it is tall.
        web_view?.isNext(false)
        // Reading progress is restored from the "progress" extra, with 0 when it is absent.
        id_activity_news_details_progress?.progress = intent.getIntExtra("progress", 0)
        // Records today as the share-tips date at most once per day.
        if (!TextUtils.equals(Utils.getNowDate(), SettingPreference.getNewsShareTipsDate())) {
            SettingPreference.setNewsShareTipsDate(this, Utils.getNowDate())
        }
        // The feed and the expand or ad area stay hidden until updateNewsList and updataAdsSuc or
        // updataAdsFail show them.
        recycler_view?.visibility = View.GONE
        news_details_open_view_layout?.visibility = View.GONE
    }

    /**
     * 内容高度超过1.5倍屏高时截取显示高度，并显示展开按钮
     */
    fun setScreenHeigh(){
        //延迟获取webview高度
        web_view?.postDelayed({
            // Runs 500 ms after load finishes, so the content height has settled. By then the view
            // may be gone, hence the null check.
            if (web_view == null)
                return@postDelayed
            // The threshold is 1.5 screen heights in pixels. contentHeight is in WebView units, so
            // it is scaled by density. Example: a 1920 screen gives 2880. At density 3, content of
            // 800 is 2400 and stays unfolded; content of 1200 is 3600 and gets folded.
            val height = PhoneUtils.getScreenHeight(this)
            val heigthsss = height + height / 2
            //webview自身单位下自带dpi
            var computeHeightD = web_view.contentHeight.toFloat() * resources.displayMetrics.density
            Log.d("lllllllllllll", "computeHeightD:" + computeHeightD)
            Log.d("lllllllllllll", "heigthsss:" + heigthsss)
            Log.d("lllllllllllll", "heigthsss.toFloat() >= height:" + (heigthsss.toFloat() >= computeHeightD))
            if (heigthsss.toFloat() >= computeHeightD) {
                web_view_img?.visibility = View.GONE
                news_details_open_view.visibility = View.GONE
            } else {
                // Converts the cap back to WebView units for fetchHeight. In the example above,
                // 2880 / 3 = 960.
                computeHeightD = heigthsss.toFloat() / resources.displayMetrics.density
                if (web_view  != null){
                    web_view?.fetchHeight(computeHeightD)
                }
                web_view_img?.visibility = View.VISIBLE
                news_details_open_view.visibility = View.VISIBLE
            }
        },500)
    }

    /**
     * @param result      固定替换list数据
     * @param isRefresh   非刷新不会清空就list数据
     */
    override fun updateNewsList(result: List<NewsEntity>, isRefresh: Boolean) {
        // Null only before initView has run.
        if (adapter == null) {
            return
        }
        recycler_view?.visibility = View.VISIBLE
        // On refresh, every item that holds a native ad view has that view destroyed before the
        // list is cleared.
        if (isRefresh) {
            //需要清理数据，清理前销毁广告View
            for (i in adapter!!.list) {
                if (i.adView != null) {
                    (i.adView as NativeUnifiedADData).destroy()
                }
            }
            adapter?.clear()
        } else {
            // When appending, the LAST_REFRESH marker is removed first so it does not end up
            // mid-list. If several markers exist, only the last one found is removed.
            var lastRefreshEntity: NewsEntity? = null
            for (i in adapter!!.list) {
                if (i.type == NewsAdapter.LAST_REFRESH) lastRefreshEntity = i
            }
            if (lastRefreshEntity != null) {
                val removedIndex = adapter?.list?.indexOf(lastRefreshEntity) ?: -1
                adapter?.list?.remove(lastRefreshEntity)
                if (removedIndex >= 0) {
                    adapter?.notifyItemRemoved(removedIndex)
                }
            }
        }

        // The size before appending marks where the new rows start. Example: 5 rows plus 10 new
        // ones, with itemCount 15, notifies the range starting at 5 for 10 rows.
        var start = adapter?.list?.size

        adapter?.appendToList(result)
        if (isRefresh) {
            adapter?.notifyDataSetChanged()
            (recycler_ad_view?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
        } else {
            (recycler_ad_view?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter?.notifyItemRangeChanged(start ?: 0, (adapter?.itemCount ?: 0) - (start ?: 0))
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // The clients are detached and JavaScript is turned off before destroy, so no callback
        // reaches this finished activity.
        web_view?.setWebChromeClient(null)
        web_view?.setWebViewClient(null)
        web_view?.settings?.javaScriptEnabled = false
        web_view?.clearCache(true)
        web_view?.removeAllViews()
        web_view?.destroy()

        CenterDialog.dismissCoinsDialog()
        // Stops the presenter's work, logs the info_read event with the article title, and drops
        // the RxBus registration made in initObservable.
        presenter?.unsubscribe()
        EventUtils.onEvent("info_read", title ?: "")
        mOpenPageObservable?.let {
            RxBus.get().unregister("NewNewsDetailsActivity", it)
        }
    }

    override fun onStop() {
        // Saves the reading progress. Any exception is ignored so that super.onStop still runs.
        try {
            SettingPreference.saveUserReadProgress(id_activity_news_details_progress?.progress ?: 0)
        } catch (e: Exception) {

        }
        super.onStop()
    }

    override fun updataAdsSuc(result: List<NewsEntity>) {
        Log.d("kkkkkk","result:"+result)
        // The expand area is shown even when the result is empty. The ad list is cleared and then
        // refilled.
        news_details_open_view_layout?.visibility = View.VISIBLE
        adAdpter?.clear()
        if (result.isNotEmpty()){
            adAdpter?.appendToList(result)
        }
    }

    private var isShowTitle = 0
    private var isHasGuide = false
    // status 1 and 2 show the progress widget; status 1 also shows the tip until a reading reward
    // has been received. status 4 makes it invisible, and any other value shows the bottom ad
    // image instead.
    override fun setVisibleProgress(status: Int) {
        if (status == 1) {
            id_activity_news_details_progress_layout?.visibility = View.VISIBLE
            id_activity_news_details_progress?.visibility = View.VISIBLE
            id_activity_news_details_ad_bottom_img?.visibility = View.GONE
            val isReadCoins = SettingPreference.isReadCoins()
            if (isReadCoins) {
                id_activity_news_details_progress_tips?.visibility = View.GONE
            } else {
                id_activity_news_details_progress_tips?.visibility = View.VISIBLE
            }
        } else if (status == 2) {
            id_activity_news_details_ad_bottom_img?.visibility = View.GONE
            id_activity_news_details_progress?.visibility = View.VISIBLE
            id_activity_news_details_progress_layout?.visibility = View.VISIBLE
        } else if (status == 4) {
            id_activity_news_details_ad_bottom_img?.visibility = View.GONE
            id_activity_news_details_progress_layout?.visibility = View.INVISIBLE
            id_activity_news_details_progress?.visibility = View.INVISIBLE
        } else {
            id_activity_news_details_ad_bottom_img?.visibility = View.VISIBLE
            id_activity_news_details_progress_layout?.visibility = View.INVISIBLE
            id_activity_news_details_progress?.visibility = View.INVISIBLE
            id_activity_news_details_progress_tips?.visibility = View.GONE
        }
    }

    override fun updateProgress(progress: Int) {
        Log.d("pds", "progress:" + progress)
        // Pushes the presenter's progress value into the progress widget.
        id_activity_news_details_progress?.setProgressNotInUiThread(progress)
    }

    override fun setShareAddCoinsTips(isShow: Int) {
        // When isShow is 1, shares use share_url; otherwise they use the article url.
        isShowTitle = isShow
        if (isShowTitle == 1) {
            shareUrl = share_url
        } else {
            shareUrl = url
        }
    }

    override fun updataAdsFail() {
        news_details_open_view_layout?.visibility = View.VISIBLE
    }

    override fun addCoins() {
        if (web_view == null) {
            return
        }
        if (presenter != null) {
            // The WebView's current URL, or an empty string, is sent as the referer for the coin
            // request.
            val referer = web_view?.url ?: ""
            presenter?.addCoins(referer)
        }
    }

    override fun addCoinsSuc(num: Int) {
        // If coin dialogs are enabled, a dialog is shown and the reward is added to the cached
        // coin balance, with null counting as 0. Example: 120 + 10 saves 130. Otherwise the
        // progress widget animates the amount.
        val coinsDialogVisibility = SettingPreference.getCoinsDialogVisibility()
        if (coinsDialogVisibility) {
            val mesCoins = "奖励金币+$num"
            CenterDialog.showCoinsDialog(this@NewNewsDetailsActivity, mesCoins)
            val userInfoData = SettingPreference.getUserInfoData()
            var availCoins = userInfoData.availCoins
            availCoins = (availCoins ?: 0) + num
            userInfoData.availCoins = availCoins
            SettingPreference.saveUserInfo(userInfoData)
        } else {
            id_activity_news_details_progress?.startAnim(num)
        }
        val isReadCoins = SettingPreference.isReadCoins()
        // The first reading reward sets the read-coins flag and hides the tip for good.
        if (!isReadCoins) {
            SettingPreference.setReadCoins(applicationContext, true)//首次获得阅读奖励后关闭小红点提示
            id_activity_news_details_progress_tips?.visibility = View.GONE
        }
    }


    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    fun adResumeOrDestroy(state: Int) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Forwards the result to the share SDK. Exceptions are ignored so the activity keeps
            // running.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.id_activity_news_details_ad_bottom_img -> {
            }
        }
    }

    companion object {
        /**
         * Posts the entity to the RxBus tag. A registered instance receives it on the main thread
         * through newsJump.
         */
        fun jump(data: NewsEntity) {
            RxBus.get().post("NewNewsDetailsActivity", data)
        }
    }

    // Reloads this activity in place with the entity's intent. The old article's progress is saved
    // and the presenter unsubscribed before initData resets progress from the new intent.
    // showLoading then hides the content until the new page loads.
    fun newsJump(data: NewsEntity) {
        isFirstRequst = 1
        intent = data.intent

        SettingPreference.saveUserReadProgress(id_activity_news_details_progress?.progress ?: 0)
        presenter?.unsubscribe()
        initData()
        showLoading()
    }

    fun getDialogAd() {
        // Skipped when the stored news-ad date equals today. Otherwise the first returned ad, if
        // any, is shown as a dialog.
        if (TextUtils.equals(Utils.getNowDate(), SettingPreference.getNewsAdDetailsDate())) {
            return
        }
        ApiClient.homeDataApi.getAds("279")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<List<NewsEntity>>() {
                    override fun onSuccess(result: List<NewsEntity>?) {
                        if (result != null && result.isNotEmpty()) {
                            CenterDialog.showNewsDetailsAd(this@NewNewsDetailsActivity,  result[0])
                        }

                    }

                    // Failures are ignored; no dialog appears.
                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                    }
                })
    }

    override fun updataDialogAds(type: Int, coinsEntity: CoinEntity?, result: NewsEntity?) {
        // The arguments are not used; this only requests the first feed page again.
        presenter?.getNewsData(1)
    }
}
