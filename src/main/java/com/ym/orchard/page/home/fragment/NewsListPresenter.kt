/*
 * Loads a paged news or short-video feed for one channel, mixes in ad rows, and pushes the result
 * to the view; it also fetches a dialog ad and claims a coin award. getNewsData turns a status
 * into a page number and cursor, then getNewsAndAdData picks the endpoint and slot from type,
 * calls the API, filters and tags the rows, and updates the view. The paging fields pgnum,
 * refreshNum, loadmoreNum, endkey and isRefresh are shared across calls, so a first load (status
 * 1) must run before refresh or load-more. A bus subscription made at construction reruns a first
 * load when this presenter's id is posted, and unsubscribe unregisters it.
 */
package com.ym.orchard.page.home.fragment

import android.text.TextUtils
import android.util.Log

import com.trello.rxlifecycle2.components.support.RxFragment
import com.ym.orchard.page.home.contract.NewsListContract
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.utils.LogUtils
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

/**
 * type 0 selects the news endpoint and slot "274"; any other value selects the video endpoint,
 * slot "281" and request channel "4".
 */
class NewsListPresenter(private val mView: NewsListContract.View, private val mFragment: RxFragment, private val id: String, private val channel: String, private val type: Int) : NewsListContract.Presenter {
    /**
     * Set only after a successful non-empty load and cleared when a bus refresh starts, so bus
     * refreshes are ignored until a first non-empty result arrives and while one is in flight.
     */
    private var isLoadComplete = false
    /**
     * True for status 1 and 2; decides whether the view replaces or appends rows, whether the 700
     * ms debounce applies, and whether the extra inserted row is added.
     */
    private var isRefresh = false
    private var mNewsNum: Int = 0
    private var mTotalNum: Int = 0
    private var newkey: String? = null
    /**
     * Decremented on each pull-to-refresh, so successive refreshes send page numbers -1, -2, -3
     * until a first load resets it to 0.
     */
    private var refreshNum = 0
    private var pgnum = 1
    /**
     * Starts at 1 and is pre-incremented on load more, so the first load-more after a first load
     * asks for page 2.
     */
    private var loadmoreNum = 1
    private var preId = ""
    private var postId = ""
    private var preTs = ""
    private var postTs = ""
    /**
     * Cursor sent with every request; it is null until a status-1 load sets it to empty, and the
     * non-null assertion in getNewsAndAdData throws if load more runs before that.
     */
    private var endkey: String? = null
    /**
     * The same instance must be passed to unregister in unsubscribe, so it is kept as a field.
     */
    private val mRefreshNewsObservable: Observable<String> = RxBus.get().register("refresh_news", String::class.java)

    init {
        mRefreshNewsObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { tag ->
            if (TextUtils.equals(tag, id)) {
                if (mView.isRefreshEnabled() && isLoadComplete) {
                    // Cleared before reloading so further posts are ignored until this load
                    // succeeds with data.
                    isLoadComplete = false
                    mView.setRefreshing(true)
                    LogUtils.d("glc", "mRefreshNewsObservable")
                    getNewsData(1)
                }
            }
        }, Consumer<Throwable> { })
    }


    override fun subscribe() {
        mView.setRefreshing(true)
        getNewsData(1)
    }

    override fun unsubscribe() {
        RxBus.get().unregister("refresh_news", mRefreshNewsObservable)
    }

    // status: 1 = first load, 2 = pull to refresh, 3 = load more
    override fun getNewsData(status: Int) {
        if (status == 1) {
            pgnum = 1
            endkey = ""
            newkey = ""
            refreshNum = 0
            loadmoreNum = 1
            isRefresh = true
            preId = ""
            postId = ""
            preTs = ""
            postTs = ""
        } else if (status == 2) {
            pgnum = --refreshNum
            isRefresh = true
        } else if (status == 3) {
            pgnum = ++loadmoreNum
            isRefresh = false
        }
        Log.d("glc", "getNewsData:$status")
        getNewsAndAdData(pgnum)
    }

    private fun getNewsAndAdData(pg: Int) {
        var requestType = ""
        var requestChannel = ""
        var slotId = ""
        // Refreshes always send an empty cursor and use a 700 ms debounce; load more keeps the
        // cursor from the last response and uses no delay.
        var delaied = if (isRefresh) {
            endkey = ""
            700
        } else {
            0
        }

        if (type == 0) {
            requestType = "app/v2/novel/news/fetchWithVideoAndAds"
            slotId = "274"
        } else {
            requestType = "app/v2/novel/news/sVideos/listWithAds"
            requestChannel ="4"
            slotId = "281"
        }

        Log.d(
            "getNewsAndAdData",
            "url:$requestType" + "channel:$channel" + "---------pg:$pg" + "--------endkey:$endkey" + "--------num:10" + "-----slotId:$slotId"
        )
        // Page size is fixed at 10, and requestChannel stays empty for type 0.
        ApiClient.collectDataApi.getNewsData(requestType, channel, pg.toString(), endkey!!, slotId, 10.toString(),requestChannel)
            .debounce(delaied.toLong(), TimeUnit.MILLISECONDS)
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<List<NewsEntity>>() {
                override fun onSuccess(data: List<NewsEntity>?) {
                    // A null or empty response skips the list update and leaves isLoadComplete
                    // unchanged, but the spinner is still stopped below.
                    if (data != null && data.size > 0) {
                        Log.d("glc", "onSuccess")
                        var rs = ArrayList<NewsEntity>()
                        for (entity in data) {
                            if(type==0)
                                entity.detailsType=1
                            else
                                entity.detailsType=2
                            // Rows with sid 118 or 141 are kept only if AdDataSupport returns an
                            // ad object of the matching kind for this type; otherwise they are
                            // dropped, so rs can be shorter than data.
                            if (entity.sid == 118) {
                                val feedAd = if (type == 0) AdDataSupport.getByteDanceNewsFeed() else AdDataSupport.getByteDanceVideoFeed()
                                if (feedAd != null) {
                                    entity.feedAd = feedAd
                                    rs.add(entity)
                                }
                            } else if (entity.sid == 141) {
                                val gdtAdFeed = if (type == 0) AdDataSupport.getGdtNewsFeed() else AdDataSupport.getGdtVideoFeed()
                                if (gdtAdFeed != null) {
                                    entity.adView = gdtAdFeed
                                    rs.add(entity)
                                }

                            } else {
                                rs.add(entity)
                            }
                        }
                        // On a refresh of the "tuijian" channel while getNextLook() is at most 3,
                        // a blank entity of type 10001 is inserted at index minOf(2, size): with 5
                        // rows it goes to index 2, with 1 row it is appended at index 1.
                        if (isRefresh && TextUtils.equals("tuijian", channel) && SettingPreference.getNextLook() <= 3) {
                            val entity = NewsEntity()
                            entity.type = 10001
                            rs.add(minOf(2, rs.size), entity)
                        }
                        mView.setDataStatus(3)
                        mView.updateNewsList(rs, isRefresh)
                        // If every row was a dropped ad, rs is empty and the cursor resets, so the
                        // next load more starts without one.
                        if (rs.size > 0) {
                            // The last row that has a rowKey is the cursor for the next load-more request.
                            endkey = rs.lastOrNull { !TextUtils.isEmpty(it.rowKey) }?.rowKey ?: ""
                        } else {
                            endkey = ""
                        }
                        isLoadComplete = true
                    }
                    mView.setRefreshing(false)
                    mView.setRefreshEnabled(true)
                }

                // Failures only re-enable and stop refreshing; isLoadComplete stays false, so
                // after a failed bus-triggered reload further bus posts are ignored until another
                // load succeeds.
                override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                    mView.setRefreshEnabled(true)
                    mView.setRefreshing(false)
                }
            })
    }

    /**
     * Fetches ads for slot "290" and keeps sid 118 and 141 rows only when a big-image ad object is
     * available, plus any type 3 row; the first kept row goes to updataDialogAds with first
     * argument 1, and nothing is shown if none is kept or the call fails.
     */
    override fun getDialogAds(coinsEntity: CoinEntity?) {
        ApiClient.homeDataApi.getAds("290").compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<List<NewsEntity>>() {
                override fun onSuccess(result: List<NewsEntity>) {
                    if (!result.isEmpty()) {
                        var rs = ArrayList<NewsEntity>()
                        for (entity: NewsEntity in result) {
                            if (entity.sid == 118) {
                                var feedAd = AdDataSupport.getByteDanceNewsDetailsBigImgFeed()
                                if (feedAd != null) {
                                    entity.feedAd = feedAd
                                    rs.add(entity)
                                }
                                Log.d("jjjjjjjjjj", "-----entity.feedAd--$feedAd")
                            } else if (entity.sid == 141) {
                                var gdtAdFeed =
                                    AdDataSupport.getGdtNewsDetailsBigImgFeed()
                                if (gdtAdFeed != null) {
                                    entity.adView = gdtAdFeed
                                    rs.add(entity)
                                }
                                Log.d("jjjjjjjjjj", "-----entity.gdt--$gdtAdFeed")
                            } else if (entity.type == 3) {
                                rs.add(entity)
                            }
                        }
                        Log.d("jjjjjjjjjj", "-------" + rs.size)
                        if (rs.isNotEmpty()) {
                            mView.updataDialogAds(1, coinsEntity, rs[0])
                        }
                    }
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                }
            })
    }

    /**
     * Sends an MD5 of the current millisecond timestamp, the fixed value 201, and the entity's sid
     * and slot_id (both null when entity is null); a non-null result goes to updataDialogAds with
     * first argument 2 and the same entity.
     */
    override fun addAdAward(entity: NewsEntity?) {
        var timestamp = "" + System.currentTimeMillis()
        ApiClient.taskInfoApi.addCoins(
            Utils.md5(timestamp), 201
            , entity?.sid?.toString()
            , entity?.slot_id
        ).compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<CoinEntity>() {
                override fun onSuccess(coins: CoinEntity?) {
                    if (coins != null) {
                        mView.updataDialogAds(2, coins, entity)
                    }
                }

                override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                }
            })
    }
}
