/*
 * Plays one short video, shows a one-minute watch-progress bar that earns coins, and lists related
 * news and ad items below the player. The activity is the View side of VideoViewingContract:
 * initData reads the Intent, builds a VideoViewingPresenter and hands playback to the shared
 * VideoPlayerViewManager, and the presenter calls back into updateNewsList, updataAdsSuc,
 * setVisibleProgress and addCoinsSuc. A one-second timer, started when playback begins, advances
 * the bar and asks the presenter for coins after sixty seconds. Progress is saved through
 * SettingPreference on stop, destroy, reward and reload. The companion's jump posts on an RxBus
 * tag that a live instance subscribes to, so that instance reloads itself from the posted entity's
 * Intent.
 */
package com.ym.orchard.page.home.activity

import android.content.Intent
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager

import com.qq.e.ads.nativ.NativeUnifiedADData
import com.umeng.socialize.UMShareAPI
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.CenterDialog
import com.ym.orchard.page.home.adapter.NewsAdapter
import com.ym.orchard.page.home.contract.VideoViewingContract
import com.ym.orchard.page.home.presenter.VideoViewingPresenter
import com.ym.orchard.page.home.view.HorizontalDividerItemDecoration
import com.ym.orchard.page.welfare.adapter.NewsDetailsAdapter
import com.ym.orchard.page.welfare.weight.HeaderScrollHelper
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.ad.upload.Utils.AdCallback
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.ad.upload.Utils.AdUpload
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.contract.NetConfig
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.net.model.VideoEntity
import com.renlabex.cms.net.model.VideoProgressEntity
import com.renlabex.cms.utils.DateUtils
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.StatusBarUtils
import com.renlabex.cms.utils.Utils
import com.renlabex.video.page.play.VideoPlayStatusListener
import com.renlabex.video.page.play.VideoPlayerViewManager

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_video_viewing.*

import java.util.concurrent.TimeUnit

class VideoViewingActivity : BaseActivity(), OnRecycleItemClickListener<NewsEntity>,
        VideoViewingContract.View {

    companion object {
        /**
         * Starts nothing by itself: it posts data on the "VideoViewingActivity" RxBus tag, and the
         * subscription made in initObservable routes it to newsJump.
         */
        fun jump(data: NewsEntity) {
            RxBus.get().post("VideoViewingActivity", data)
        }
    }

    var TAG = "VideoViewing"
    private var url: String? = null
    private var title: String? = null
    private var images: String? = null
    /**
     * shareUrl is the link currently chosen for sharing; setShareAddCoinsTips switches it between
     * share_url (the Intent's shareUrl extra, or url when that is empty) and url.
     */
    private var shareUrl: String? = null
    private var tabid: String? = null
    private var share_url: String? = null
    /**
     * Intent extra detailsType, 0 when absent, forwarded unchanged to the presenter.
     */
    private var detailsType: Int = 0
    var presenter: VideoViewingPresenter? = null
    var adAdapter: NewsDetailsAdapter? = null
    var mAdapter: NewsAdapter? = null
    private var icon: String? = null
    private var isShowTitle: Int = 0
    /**
     * The Intent's pk extra, or Utils.md5(url) when that is empty, or "" if md5 returns null; it
     * is the prefix of session_id.
     */
    private var pk: String = ""
    /**
     * pk followed by the current time in milliseconds, rebuilt on each initData; e.g. pk "k1" at
     * 5000 ms gives "k15000".
     */
    private var session_id: String = ""
    /**
     * Kept so onDestroy can unregister the same Observable from RxBus.
     */
    private var mOpenPageObservable: Observable<NewsEntity>? = null
    /**
     * Intent progress extra (default 0), copied onto each list item the user opens.
     */
    var newProgress: Int? = 0
    /**
     * Forwards results to the Umeng share API so its share callbacks complete; any exception from
     * it is caught and ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {
        }
    }

    override fun layoutID(): Int {
        return R.layout.activity_video_viewing
    }

    /**
     * Keeps the screen awake for as long as this window is shown and draws a transparent status
     * bar.
     */
    override fun before() {
        super.before()
        window.setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        StatusBarUtils.transportStatus(this, resources.getColor(R.color.transparent))
    }

    /**
     * Registers the RxBus listener, builds both list adapters, turns on short-video controls
     * (turned off again in onDestroy) and checks the dialog ad. updateNewsList returns early if
     * mAdapter is still null.
     */
    override fun init() {
        initObservable()
        initAdapter()
        VideoPlayerViewManager.setShortPlayControlEnabled(true)
        getDialogAd()
    }

    override fun data() {
        // All Intent-dependent setup is in initData, so newsJump can call it again to reuse this
        // activity for another video.
        super.data()
        initData()
    }

    fun initObservable() {
        mOpenPageObservable = RxBus.get().register("VideoViewingActivity", NewsEntity::class.java)
        // Each posted entity is handled on the main thread by newsJump; errors are ignored.
        // onDestroy unregisters the Observable held in mOpenPageObservable.
        mOpenPageObservable?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ entity ->
            newsJump(entity)
        }, {
        })
    }

    /**
     * Reads the Intent extras, derives pk, share_url and icon, then builds a new presenter and
     * restarts the player; a second call from newsJump replaces the presenter and the playing
     * video.
     */
    fun initData() {
        url = intent.getStringExtra("url")
        title = intent.getStringExtra("title")
        images = intent.getStringExtra("images")
        tabid = intent.getStringExtra("tabid")
        share_url = intent.getStringExtra("shareUrl")
        detailsType = intent.getIntExtra("detailsType", 0)
        newProgress = intent.getIntExtra("progress", 0)
        pk = intent.getStringExtra("pk") ?: ""
        if (TextUtils.isEmpty(pk)) {
            pk = Utils.md5(url) ?: ""
        }
        if (TextUtils.isEmpty(url)) {
            finish()
        }
        session_id = pk + System.currentTimeMillis()
        // Without a shareUrl extra, sharing falls back to the video url.
        if (TextUtils.isEmpty(share_url)) {
            share_url = url
        }
        shareUrl = url
        // icon is the first comma-separated entry of images: "a.jpg,b.jpg," splits to [a.jpg,
        // b.jpg, ""], the trailing empty entry is dropped, and icon becomes a.jpg. An input of ","
        // leaves an empty list, so icon and images both become "".
        if (!TextUtils.isEmpty(images)) {
            val split = images?.split(",")?.dropLastWhile { it.isEmpty() }
            if (split != null && split.isNotEmpty()) {
                icon = split[0]
            } else {
                icon = ""
                images = ""
            }
        } else {
            icon = ""
            images = ""
        }
        if (TextUtils.isEmpty(url)) {
            finish()
            // Returning here keeps the presenter and player from being created for an empty url.
            return
        }
        // The presenter gets the values read above and is rebuilt on every initData.
        presenter = VideoViewingPresenter(AppliContext.get(), this, url, title, tabid, images, detailsType)
        initView()
        initPlayView()
        EventUtils.onEvent("video_play", "$title")
        // Only a logged-in user gets the progress bar set up and restored; otherwise its
        // visibility stays as the layout defines it.
        if (JumpUtils.isLogin(false)) {
            initVisibleProgress()
        }
    }

    /**
     * Fills title, author name and date; a missing extra shows empty text, and each view is
     * null-checked before use.
     */
    fun initView() {
        val itemVideoViewingDesc = id_item_video_viewing_desc
        itemVideoViewingDesc?.text = title
        val itemVideoAuthorName = id_item_video_viewing_author_name
        if (itemVideoAuthorName != null) {
            val author_name = intent?.getStringExtra("author_name") ?: ""
            itemVideoAuthorName.text = author_name
        }
        val itemVideoAuthorTime = id_item_video_viewing_author_time
        if (itemVideoAuthorTime != null) {
            val date = intent?.getStringExtra("date") ?: ""
            itemVideoAuthorTime.text = date
        }
    }

    fun initPlayView() {
        // Several feed ad slots are preloaded. Ads and the first news request (argument 1) wait
        // for the last ad request's callback, whatever result code it reports.
        AdDataSupport.loadGdtNewsDetailsBigImgFeed()
        AdDataSupport.getByteDanceNewsDetailsThreeImgFeed()
        AdDataSupport.getGdtNewsDetailsThreeImgFeed()
        AdDataSupport.requestByteDanceNewsDetailsBigImgFeed(object : AdCallback<Any> {
            override fun onResult(i: Int, o: Any?) {
                presenter?.getAds()
                presenter?.getNewsData(1)
            }
        })
        // The video is played as a VideoEntity with url, type 4 and the Intent's rowKey ("" when
        // absent).
        val videoEntity = VideoEntity()
        videoEntity.playUrl = url
        videoEntity.type = 4
        val rowKey = intent?.getStringExtra("rowKey") ?: ""
        videoEntity.rowKey = rowKey
        // The player is stopped and the container emptied before it is reattached, so a reload
        // from newsJump starts from an empty container.
        VideoPlayerViewManager.stop()
        item_video_content_player.removeAllViews()
        VideoPlayerViewManager.setFullScreenVisibility(View.VISIBLE)
        VideoPlayerViewManager.setPlayerViewContainer(item_video_content_player, this)
        VideoPlayerViewManager.playShortVideoItem(videoEntity)
        // Only onVideoStart has an effect, restarting the progress timer. Progress and completion
        // callbacks are empty, so the bar follows timer ticks, not the player's position.
        VideoPlayerViewManager.setVideoPlayListener(object : VideoPlayStatusListener {
            override fun onVideoStart() {
                Log.d("pppppp", "onVideoStart:-------------")
                startTimer()
            }

            override fun updateProgress(progress: Long) {

            }

            override fun onCompletion(et: Long, rowkey: String) {

            }

        })
    }

    /**
     * Handle of the one-second progress timer; startTimer replaces it, stopTimer disposes it.
     */
    private var mTimerDisposable: Disposable? = null

    fun startTimer() {
        // Disposing first means repeated onVideoStart calls never leave two timers running.
        stopTimer()
        mTimerDisposable = Flowable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // A tick counts only while the player is playing and the progress layout is
                    // visible, so paused or hidden time adds nothing.
                    if (VideoPlayerViewManager.isPlaying()) {
                        if (id_activity_news_details_progress_layout != null) {
                            if (id_activity_news_details_progress_layout.visibility == View.VISIBLE) {
                                val progress = id_activity_news_details_progress?.progress?.toLong()
                                        ?: 0
                                Log.d("pppppp", "progress:$progress")
                                // The bar is set to the old value plus one second, but the check
                                // below uses the value read before this tick. A bar at 59000
                                // becomes 60000 without reward; the next tick reads 60000, sets
                                // 61000, then resets to 0 and calls addCoins.
                                updateProgressdate(progress + 1000)
                                // One minute of watching earns coins and restarts the progress
                                if (progress >= 1000 * 60) {
                                    id_activity_news_details_progress?.progress = 0
                                    addCoins()
                                }
                            }
                        }
                    }
                }
                .doOnComplete { }
                .subscribe()
    }

    fun stopTimer() {
        // Does nothing if no timer was started or it is already disposed; the disposed handle
        // stays in mTimerDisposable.
        if (mTimerDisposable != null && !mTimerDisposable!!.isDisposed) {
            mTimerDisposable!!.dispose()
        }
    }


    /**
     * Builds the related-news and ad lists, makes the news RecyclerView the scroll container's
     * scrollable view, adds load-more on scroll, and makes the progress bar open the reading-help
     * page.
     */
    fun initAdapter() {
        mAdapter = NewsAdapter(this@VideoViewingActivity, object : OnRecycleItemClickListener<NewsEntity?> {
            override fun onItemClick(view: View, position: Int, data: NewsEntity?) {
                // The delete button removes an item locally. With two or fewer items a toast is
                // shown instead, and once seven or fewer remain the presenter is asked for more
                // with argument 3.
                if (R.id.id_layout_news_del == view.id) {
                    if ((mAdapter?.list?.size ?: 0) <= 2) {
                        Utils.showToast(AppliContext.get(), "在删就没有啦")
                        return
                    }
                    if (position in 0 until (mAdapter?.list?.size ?: 0)) {
                        val entity = mAdapter?.list?.get(position)
                        when {
                            // Type 2 items are logged as video dislikes and all others as news
                            // dislikes; the same type 2 check picks video or news navigation
                            // below.
                            entity?.type == 2 -> EventUtils.onEvent("video_dislike")
                            else -> EventUtils.onEvent("news_dislike")
                        }
                        Log.d("shanchud", "删除的内容：${entity?.title}")
                        mAdapter?.list?.removeAt(position)
                        mAdapter?.notifyItemRemoved(position)
                        // Items after the removed index shift up, so they are rebound: removing
                        // index 3 from 10 leaves 9 and rebinds 6 items from 3. Removing the last
                        // item skips this, since the index equals the new size.
                        if (mAdapter == null || mAdapter?.list == null || position != mAdapter!!.list!!.size) {
                            mAdapter?.notifyItemRangeChanged(position, (mAdapter?.list?.size ?: 0) - position)
                        }
                        if ((mAdapter?.list?.size ?: 0) <= 7) {
                            presenter?.getNewsData(3)
                        }
                    }
                    return
                }
                // Any other tap opens the item: it takes newProgress, is reported to AdUpload, and
                // type 2 opens video details while other types open news and finish this activity.
                val item = mAdapter!!.getItem(position)
                item.newProgress = newProgress
                AdUpload.onAdClick(item)
                if (item.type == 2) {
                    JumpUtils.videoDetailsJump(item)
                } else {
                    JumpUtils.newsJump(item)
                    finish()
                }
            }
        })
        id_activity_video_viewing_recyclerview?.layoutManager = LinearLayoutManager(this)
        id_activity_video_viewing_recyclerview?.adapter = mAdapter
        id_activity_video_viewing_recyclerview?.addItemDecoration(HorizontalDividerItemDecoration.Builder(this).marginResId(R.dimen.sp_12).colorResId(R.color.color_ebebeb).build())
        adAdapter = NewsDetailsAdapter(object : OnRecycleItemClickListener<NewsEntity> {
            override fun onItemClick(view: View, position: Int, data: NewsEntity) {
                // The item is looked up by position from adAdapter; the data argument is not used.
                val item = adAdapter?.getItem(position)
                JumpUtils.adJump(item!!)
            }
        })
        id_activity_video_viewing_ad?.layoutManager = LinearLayoutManager(this)
        id_activity_video_viewing_ad?.adapter = adAdapter

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollableLayout!!.setOnScrollListener { _, _ -> }
        }
        scrollableLayout?.setCurrentScrollableContainer(object : HeaderScrollHelper.ScrollableContainer {
            override fun getScrollableView(): View {
                return id_activity_video_viewing_recyclerview
            }
        })

        // Stores today's date as the share-tips date when it differs from the saved one.
        if (!TextUtils.equals(Utils.getNowDate(), SettingPreference.getNewsShareTipsDate())) {
            SettingPreference.setNewsShareTipsDate(this@VideoViewingActivity, Utils.getNowDate())
        }
        id_activity_video_viewing_recyclerview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Load-more needs the last laid-out child's bottom to equal the list's inner
                // bottom minus topHead's height: list bottom 1800, padding 0 and header 200 match
                // a child ending at 1600. That child must be the adapter's last item and the list
                // non-empty; then argument 3 is requested.
                val lastChildView = recyclerView.layoutManager!!.getChildAt(recyclerView.layoutManager!!.childCount - 1)
                if (lastChildView != null) {
                    val lastChildBottom = lastChildView.bottom
                    val recyclerBottom = recyclerView.bottom - recyclerView.paddingBottom
                    val lastPosition = recyclerView.layoutManager!!.getPosition(lastChildView)
                    // Load more once the last item is fully shown at the bottom
                    if (lastChildBottom == recyclerBottom - topHead.height) {
                        if (lastPosition == recyclerView.layoutManager!!.itemCount - 1) {
                            if (mAdapter?.list != null) {
                                if (mAdapter == null || mAdapter!!.list == null || mAdapter!!.list!!.size != 0) {
                                    Log.d("onScrolled", "1111111")
                                    presenter?.getNewsData(3)
                                }
                            }
                        }
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                Log.d("wwwwwwwww", "33333333:${scrollableLayout.isStickied}")
            }
        })

        id_activity_news_details_progress_layout?.setOnClickListener {
            clickReadProgress()
        }
    }


    /**
     * VideoPlayerViewManager is shared, so the container and full-screen control are set again on
     * every resume before playback restarts.
     */
    override fun onResume() {
        super.onResume()
        hideNavigationBar()
        VideoPlayerViewManager.setFullScreenVisibility(View.VISIBLE)
        VideoPlayerViewManager.setPlayerViewContainer(item_video_content_player, this)
        VideoPlayerViewManager.start()
    }

    override fun onPause() {
        super.onPause()
        VideoPlayerViewManager.pause()
    }

    override fun onStop() {
        try {
            // Saves today's date with the bar's current value, which initVisibleProgress restores
            // on a later visit; a failure while saving is ignored.
            SettingPreference.saveVideoProgress(VideoProgressEntity().time(DateUtils.getCurrentDate(DateUtils.dateFormatYMD)).progress(id_activity_news_details_progress?.progress ?: 0))
        } catch (e: Exception) {
        }
        super.onStop()
        VideoPlayerViewManager.pause()
    }

    override fun onDestroy() {
        // The timer is stopped before the player is released, progress is saved once more, and
        // RxBus is unregistered so later jump posts no longer reach this instance.
        stopTimer()
        VideoPlayerViewManager.setShortPlayControlEnabled(false)
        VideoPlayerViewManager.release()
        SettingPreference.saveVideoProgress(VideoProgressEntity().time(DateUtils.getCurrentDate(DateUtils.dateFormatYMD)).progress(id_activity_news_details_progress?.progress ?: 0))
        super.onDestroy()
        if (mOpenPageObservable != null) {
            RxBus.get().unregister("VideoViewingActivity", mOpenPageObservable!!)
        }
    }


    fun clickReadProgress() {
        val WEB_URL_READ_HELP = NetConfig.H5.WEB_URL_READ_HELP
        // Opens the page at NetConfig.H5.WEB_URL_READ_HELP in the welfare center activity, with a
        // fixed title.
        JumpUtils.intentWelfareCenterActivity(WEB_URL_READ_HELP, "阅读说明")
    }

    /**
     * 插屏广告
     */
    override fun updataDialogAds(type: Int, coinsEntity: CoinEntity?, result: NewsEntity?) {
        // Whatever type or entities arrive, the only effect is pausing playback; startOrPause
        // toggles, so the isPlaying check keeps it from starting a paused video.
        if (VideoPlayerViewManager.isPlaying()) {
            VideoPlayerViewManager.startOrPause()
        }
    }

    /**
     * On refresh, destroys the native ad objects held by current items, clears the list, rebinds
     * everything and scrolls to the top. On append, drops the last-refresh marker item first, then
     * adds result and rebinds only the new range.
     */
    override fun updateNewsList(result: List<NewsEntity>, isRefresh: Boolean) {
        if (mAdapter == null) return
        if (isRefresh) {
            for (newsEntity in mAdapter!!.list) {
                if (newsEntity.adView != null) {
                    (newsEntity.adView as NativeUnifiedADData).destroy()
                }
            }
            mAdapter?.clear()
        } else {
            // Only the last item of type 1008 is kept in lastRefreshEntity, so at most one is
            // removed before appending.
            var lastRefreshEntity: NewsEntity? = null
            for (newsEntity in mAdapter!!.list) {
                if (newsEntity.type == NewsAdapter.LAST_REFRESH) {
                    lastRefreshEntity = newsEntity
                }
            }
            if (lastRefreshEntity != null) {
                val removedIndex = mAdapter!!.list.indexOf(lastRefreshEntity)
                mAdapter?.list?.remove(lastRefreshEntity)
                if (removedIndex >= 0) {
                    mAdapter?.notifyItemRemoved(removedIndex)
                }
            }
        }
        // The old size is the first new index: with 10 items and an itemCount of 15 after
        // appending, the range is rebound from 10 with count 5.
        val positionStart = mAdapter?.list?.size
        mAdapter?.appendToList(result)
        if (isRefresh) {
            mAdapter?.notifyDataSetChanged()
            val layoutManager = (id_activity_video_viewing_recyclerview?.layoutManager as LinearLayoutManager)
            layoutManager.scrollToPositionWithOffset(0, 0)
        } else {
            (id_activity_video_viewing_recyclerview?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // Change animations are turned off first, so rebinding the appended range does not run
            // the change animation.
            mAdapter?.notifyItemRangeChanged(positionStart ?: 0, (mAdapter?.itemCount ?: 0) - (positionStart ?: 0))
        }
    }

    /**
     * Replaces the ad list wholesale; an empty result leaves it cleared.
     */
    override fun updataAdsSuc(result: List<NewsEntity>) {
        Log.d("kkkkkk", "result:$result")
        adAdapter?.clear()
        if (!result.isEmpty()) {
            adAdapter?.appendToList(result)
        }
    }

    override fun updataAdsFail() {

    }

    override fun onItemClick(view: View, i: Int, data: NewsEntity) {

    }

    /**
     * Shows the bar (status 1) unless a reward-completed record exists and
     * isVideoAddReward(rowKey) is true; then status 5 reaches setVisibleProgress's last branch and
     * hides it. It then restores the saved progress and saves this rowKey with today's date as the
     * reward-completed record.
     */
    fun initVisibleProgress() {
        var rewardCompleteDate = SettingPreference.getRewardCompleted()
        val progress = SettingPreference.getVideoProgress()
        if (rewardCompleteDate != null && !rewardCompleteDate.isEmpty()) {
            val rowKey = intent?.getStringExtra("rowKey") ?: ""
            val videoAddReward = SettingPreference.isVideoAddReward(rowKey)
            if (videoAddReward) {
                setVisibleProgress(5)
            } else {
                setVisibleProgress(1)
            }
        } else {
            setVisibleProgress(1)
        }
        initProgress(progress)
        val progressEntity = VideoProgressEntity()
        val rowKey = intent?.getStringExtra("rowKey") ?: ""
        SettingPreference.saveRewardCompleted(progressEntity.rokey(rowKey).time(DateUtils.getCurrentDate(DateUtils.dateFormatYMD)))
    }

    fun initProgress(entity: VideoProgressEntity?) {
        // The maximum of 60000 ms matches startTimer's one-minute reward check; a null entity
        // starts the bar at 0.
        id_activity_news_details_progress?.setMaxProgress(60 * 1000)
        if (entity != null) {
            id_activity_news_details_progress?.progress = entity?.progress ?: 0
            Log.d("progressdddd", "entity?.progress:" + entity?.progress)
        } else {
            Log.d("progressdddd", "entity?.progress:" + entity?.progress)
            id_activity_news_details_progress?.progress = 0
        }
    }


    override fun setVisibleProgress(status: Int) {
        // Status 1 shows the bar, plus its tips until the first reward sets isReadCoins; 2 shows
        // the bar without touching the tips; 4 hides the bar but leaves the tips; any other value
        // hides the bar and tips. Hidden bars use INVISIBLE, keeping their space.
        if (status == 1) {
            id_activity_news_details_progress_layout?.visibility = View.VISIBLE
            id_activity_news_details_progress?.visibility = View.VISIBLE
            var readCoins = SettingPreference.isReadCoins()
            if (readCoins) {
                id_activity_news_details_progress_tips?.visibility = View.GONE
            } else {
                id_activity_news_details_progress_tips?.visibility = View.VISIBLE
            }
        } else if (status == 2) {
            id_activity_news_details_progress?.visibility = View.VISIBLE
            id_activity_news_details_progress_layout?.visibility = View.VISIBLE
        } else if (status == 4) {
            id_activity_news_details_progress_layout?.visibility = View.INVISIBLE
            id_activity_news_details_progress?.visibility = View.INVISIBLE
        } else {
            id_activity_news_details_progress_layout?.visibility = View.INVISIBLE
            id_activity_news_details_progress?.visibility = View.INVISIBLE
            id_activity_news_details_progress_tips?.visibility = View.GONE
        }
    }

    override fun updateProgress(progress: Int) {
        // Called by the presenter; updateProgressdate below is the timer's Long form, cut to Int.
        id_activity_news_details_progress?.setProgressNotInUiThread(progress)
    }

    fun updateProgressdate(progress: Long) {
        id_activity_news_details_progress?.setProgressNotInUiThread(progress.toInt())
    }


    override fun setShareAddCoinsTips(isShow: Int) {
        // isShow 1 picks the Intent's share link, any other value the raw video url.
        isShowTitle = isShow
        shareUrl = if (isShowTitle == 1) {
            share_url
        } else {
            url
        }
    }

    override fun addCoins() {
        // No request once the list view is gone; the presenter reports back through addCoinsSuc.
        if (id_activity_video_viewing_recyclerview == null) return
        presenter?.addCoins(url ?: "")
    }

    override fun addCoinsSuc(num: Int) {
        // Resets the saved and shown progress to 0 so the next minute starts fresh.
        SettingPreference.saveVideoProgress(VideoProgressEntity().time(DateUtils.getCurrentDate(DateUtils.dateFormatYMD)).progress(0))
        id_activity_news_details_progress?.progress = 0

        // With coin dialogs on, a dialog shows num and the cached user coins grow by num (null
        // counts as 0, so null plus 10 gives 10); otherwise the bar animates num. The first reward
        // also sets read-coins and hides the tips for good.
        if (SettingPreference.getCoinsDialogVisibility()) {
            val msg = "视频奖励  金币+$num"
            CenterDialog.showCoinsDialog(this, msg)
            val entity = SettingPreference.getUserInfoData()
            entity.availCoins = (entity.availCoins ?: 0) + num
            SettingPreference.saveUserInfo(entity)
        } else {
            id_activity_news_details_progress?.startAnim(num)
        }
        if (!SettingPreference.isReadCoins()) {
            SettingPreference.setReadCoins(applicationContext, true)
            id_activity_news_details_progress_tips?.visibility = View.GONE
        }
    }

    fun newsJump(data: NewsEntity) {
        // Saves the current bar value before setIntent replaces the Intent, scrolls back to the
        // top, then reruns initData for the new video.
        SettingPreference.saveVideoProgress(VideoProgressEntity().time(DateUtils.getCurrentDate(DateUtils.dateFormatYMD)).progress(id_activity_news_details_progress?.progress ?: 0))
        setIntent(data.intent)
        scrollableLayout?.scrollToPosition(0)
        initData()
    }

    fun getDialogAd() {
        // Returns early when today equals SettingPreference.getNewsAdDetailsDate(). Only the first
        // entity returned is shown in a dialog; null, empty or failed responses show nothing.
        if (TextUtils.equals(Utils.getNowDate(), SettingPreference.getNewsAdDetailsDate())) {
            return
        }
        ApiClient.homeDataApi
                .getAds("279")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<List<NewsEntity>>() {
                    override fun onSuccess(result: List<NewsEntity>?) {
                        if (result == null) {
                            return
                        }
                        if (result.size > 0) {
                            CenterDialog.showNewsDetailsAd(this@VideoViewingActivity, result[0])
                        }
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {

                    }
                })
    }

    /**
     * Returns duration unchanged except that 0 becomes 1: 5 stays 5, -3 stays -3.
     */
    fun getT(duration: Long): Long {
        var duration = duration
        if (duration == 0L) {
            duration = 1L
        }
        return duration
    }
}
