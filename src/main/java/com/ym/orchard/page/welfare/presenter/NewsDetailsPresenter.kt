/*
 * Drives a news details screen: it pages a recommended news list, pairs its ad rows with feed ads
 * from AdDataSupport, loads a separate ad list, and runs a reading countdown that fills a progress
 * bar and leads to a coin reward. subscribe must run first, because getDetailInfo stores
 * readSecond, isReaded, adUrl and slot_id, which countdown, addProgress and addCoins read later.
 * addProgress starts a countdown only while none is running and the article is unread. Reaching
 * 101 marks the article read and calls addCoins on the view, while addCoins here stores the reward
 * and may clear isReaded again. unsubscribe uploads the time spent since construction and stops
 * new countdowns.
 */
package com.ym.orchard.page.welfare.presenter

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.ym.orchard.page.welfare.contract.NewsDetailsContract
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.net.model.DetailEntity
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * The constructor values can be replaced later through setData. All other state lives in the
 * private fields below.
 */
class NewsDetailsPresenter(var context: Context, var mView: NewsDetailsContract.View, var url: String?, var title: String?, var tabid: String?, var images: String?) : NewsDetailsContract.Presenter {

    /**
     * Copied from the detail response and not read anywhere else in this class.
     */
    private var delay: Int = 0
    private var disposable: Disposable? = null
    /**
     * Reading length in seconds from the detail response. countdown derives its tick period from
     * it.
     */
    private var readSecond: Long = 0
    private var endTime: Long = 0
    private var endkey: String? = null
    private var newkey: String? = null
    /**
     * 0 means unread, so a countdown may run. 1 means read or the screen has closed, which blocks
     * addProgress.
     */
    private var isReaded: Int = 0
    /**
     * Page number sent for the news list. Load-more pages count up from 2, and pull-refresh pages
     * count down from -1.
     */
    private var pgnum = 1
    private var loadmoreNum = 1
    private var refreshNum = 0
    private var preId = ""
    private var postId = ""
    private var preTs = ""
    private var postTs = ""
    private var adUrl: String? = ""
    /**
     * True when no countdown is running. This stops addProgress from starting a second countdown
     * over the first.
     */
    private var isCountComplate = true
    private var isRefresh = false
    private var sid = 0
    private var type = 0
    private var slot_id: String? = ""
    private var opentype = 0
    /**
     * Set once when the presenter is built. setData does not reset it, so timeUpload measures from
     * construction.
     */
    private var startTime = System.currentTimeMillis()


    /**
     * Swaps the inputs only. Paging cursors, reading state and startTime are kept.
     */
    override fun setData(context: Context, mView: NewsDetailsContract.View, url: String?, title: String?, tabid: String?, images: String?) {
        this.context = context
        this.mView = mView
        this.url = url
        this.title = title
        this.tabid = tabid
        this.images = images
    }


    /**
     * Status 1 resets paging and loads page 1. Status 2 lowers refreshNum, so the first refresh
     * asks for page -1 and the next one -2. Status 3 raises loadmoreNum, giving pages 2, 3 and so
     * on. Any other status reloads the current pgnum.
     */
    override fun getNewsData(status: Int) {
        when (status) {
            1 -> {
                pgnum = 1
                loadmoreNum = 1
                refreshNum = 0
                isRefresh = true
                endkey = ""
                newkey = ""
                preId = ""
                postId = ""
                preTs = ""
                postTs = ""
            }

            2 -> {
                refreshNum--
                pgnum = refreshNum
                isRefresh = true
            }

            3 -> {
                loadmoreNum++
                pgnum = loadmoreNum
                isRefresh = false
            }
        }
        Log.d("glc", "getNewsData:$status")
        // The pagination counters have already moved. onFailure in getNewsAndAdData moves them
        // back if this page fails.
        getNewsAndAdData(pgnum)
    }


    /**
     * Refresh loads drop the endkey cursor and use a 700 ms debounce window. Load-more loads send
     * the last rowKey and use no window.
     */
    fun getNewsAndAdData(pg: Int) {
        var time = 0
        if (isRefresh) {
            endkey = ""
            time = 700
        }

        ApiClient.collectDataApi.getNewsData("app/v2/novel/news/fetchWithVideoAndAds", "tuijian", pg.toString(), endkey
                ?: "", "276", 8.toString(), "")
                .debounce(time.toLong(), TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<List<NewsEntity>>() {
                    override fun onSuccess(result: List<NewsEntity>?) {
                        // A null or empty result never reaches the view, so the list keeps its
                        // rows.
                        if (result != null && !result.isEmpty()) {
                            Log.d("glc", "onSuccess")
                            val resultList = ArrayList<NewsEntity>()
                            for (item in result) {
                                // Each row, ad rows included, is marked with newsDetailsType and
                                // newsType 1 before it is filtered.
                                item.newsDetailsType = 1
                                item.newsType = 1

                                // Rows with sid 118 or 141 stay only if AdDataSupport has a
                                // matching feed ad ready. Otherwise they are dropped, so the list
                                // can be shorter than the response.
                                if (item.sid == 118) {
                                    val byteDanceThreeImgFeed = AdDataSupport.getByteDanceNewsDetailsThreeImgFeed()
                                    if (byteDanceThreeImgFeed != null) {
                                        item.feedAd = byteDanceThreeImgFeed
                                        resultList.add(item)
                                    }
                                } else if (item.sid == 141) {
                                    val gdtThreeImgFeed = AdDataSupport.getGdtNewsDetailsThreeImgFeed()
                                    if (gdtThreeImgFeed != null) {
                                        item.adView = gdtThreeImgFeed
                                        resultList.add(item)
                                    }
                                } else {
                                    resultList.add(item)
                                }
                            }

                            if (resultList.isNotEmpty()) {
                                // The last kept row's rowKey is the cursor for the next load-more.
                                // A dropped ad row at the end never becomes the cursor.
                                endkey = resultList[resultList.size - 1].rowKey
                            }

                            // isRefresh tells the view whether to replace the list or append to
                            // it.
                            mView?.updateNewsList(resultList, isRefresh)
                        }
                    }

                    // Example: if load-more page 3 fails, loadmoreNum goes back from 3 to 2. If
                    // refresh page -2 fails, refreshNum goes back to -1.
                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                        // the page that failed is asked for again next time
                        if (pg > 1 && pg == loadmoreNum) loadmoreNum-- else if (pg < 0 && pg == refreshNum) refreshNum++
                    }
                })
    }


    /**
     * Loads the ad list for slot 275. Unlike the news list, non-ad rows here are kept only when
     * type is 3.
     */
    override fun getAds() {
        ApiClient.homeDataApi.getAds("275")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<List<NewsEntity>>() {
                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        mView.updataAdsFail()
                    }

                    override fun onSuccess(result: List<NewsEntity>) {
                        // If every row is filtered out, the view still gets updataAdsSuc with an
                        // empty list. Only an empty response counts as a failure.
                        if (result.isNotEmpty()) {
                            // 得到数据展示
                            val resultList = ArrayList<NewsEntity>()
                            for (item in result) {
                                // Uses the big-image feeds, while the news list uses the
                                // three-image feeds. A row is dropped when no feed is ready.
                                if (item.sid == 118) {
                                    val bytedanceBigImgFeed = AdDataSupport.getByteDanceNewsDetailsBigImgFeed()
                                    if (bytedanceBigImgFeed != null) {
                                        item.feedAd = bytedanceBigImgFeed
                                        resultList.add(item)
                                    }
                                    Log.d("jjjjjjjjjj", "-----entity.feedAd--" + bytedanceBigImgFeed)
                                } else if (item.sid == 141) {
                                    val gdtBigImgFeed = AdDataSupport.getGdtNewsDetailsBigImgFeed()
                                    if (gdtBigImgFeed != null) {
                                        item.adView = gdtBigImgFeed
                                        resultList.add(item)
                                    }
                                    Log.d("jjjjjjjjjj", "-----entity.gdt--" + gdtBigImgFeed)
                                } else if (item.type == 3) {
                                    resultList.add(item)
                                }
                            }
                            Log.d("jjjjjjjjjj", "-------" + resultList.size)

                            mView.updataAdsSuc(resultList)
                        } else {
                            mView.updataAdsFail()
                        }
                    }

                })
    }

    override fun subscribe(url: String) {
        getDetailInfo(url)
    }

    /**
     * Forces isReaded to 1 and isCountComplate to true, so addProgress starts nothing after this.
     * A countdown already running is not disposed here.
     */
    override fun unsubscribe() {
        endTime = System.currentTimeMillis()
        timeUpload()
        isCountComplate = true
        isReaded = 1
    }

    /**
     * Sends the milliseconds between construction and endTime. Both results are ignored.
     */
    private fun timeUpload() {
        var time = endTime - startTime
        ApiClient.newsInfoApi.time(time)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<Any>() {
                    override fun onSuccess(result: Any?) {

                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {

                    }
                })
    }

    /**
     * Does nothing for a logged-out user, so isReaded keeps its previous value and countdowns stay
     * allowed. The article is identified by the MD5 of its url.
     */
    fun getDetailInfo(url: String) {
        if (!JumpUtils.isLogin(false)) return
        ApiClient.newsInfoApi.getInfoDetail(Utils.md5(url), "4", "200")
                .debounce(1000, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.observableIO2Main(context))
                .subscribe(object : BaseObserver<DetailEntity>() {
                    override fun onSuccess(result: DetailEntity) {
                        isReaded = result.isReaded
                        adUrl = result.adurl
                        opentype = result.opentype
                        sid = result.sid
                        type = result.type
                        slot_id = result.slot_id
                        delay = result.delay
                        readSecond = result.read_second.toLong()
                        // Progress state codes sent to the view: 1 for unread, 4 for read with no
                        // ad url, 3 for read with an ad url. An isReaded value other than 0 or 1
                        // leaves the bar as it is.
                        if (isReaded == 0) {
                            //显示隐藏进度条
                            mView?.setVisibleProgress(1)
                        } else if (isReaded == 1) {
                            if (TextUtils.isEmpty(adUrl)) {
                                mView?.setVisibleProgress(4)
                            } else {
                                mView?.setVisibleProgress(3)
                            }
                        }
                        mView.setShareAddCoinsTips(result.showAwardSwitch)
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {

                    }
                })
    }

    /**
     * progress is the starting value. Each of the 25 ticks shows progress plus the tick index 0 to
     * 24, so reward is reached only if progress is at least 77.
     */
    override fun addProgress(progress: Int) {
        Log.d("qbs", "progress:$progress")
        if (isCountComplate && isReaded != 1) {
            countdown(25).subscribe(object : Observer<Any> {
                override fun onNext(aLong: Any) {
                    // interval emits Long values. The cast hands each one to the Long overload
                    // below.
                    onNext((aLong as Number).toLong())
                }

                override fun onSubscribe(d: Disposable) {
                    // Kept so that the tick that completes the reading, or onComplete, can stop
                    // the interval.
                    disposable = d
                    isCountComplate = false
                }

                fun onNext(aLong: Long) {
                    val value = progress + aLong.toInt()
                    // Example: progress 80 shows 80 through 100 over ticks 0 to 20, and tick 21
                    // gives 101, which ends the reading.
                    if (value < 101) {
                        isCountComplate = false
                        mView?.updateProgress(value)
                        Log.d("qbs", "progress:$progress-----------aLong:$aLong----value:$value")
                    } else {
                        // Reading completes: the saved progress goes back to 0, the view rewards
                        // coins, and the bar shows state 2 without an ad url or 3 with one.
                        isReaded = 1
                        mView?.updateProgress(0)
                        SettingPreference.saveUserReadProgress(0)
                        isCountComplate = true
                        mView?.addCoins()
                        if (disposable != null) {
                            if (!disposable!!.isDisposed) {
                                disposable!!.dispose()
                                disposable = null
                            }
                        }
                        if (TextUtils.isEmpty(adUrl)) {
                            mView?.setVisibleProgress(2)
                        } else {
                            mView?.setVisibleProgress(3)
                        }
                    }

                }

                override fun onError(e: Throwable) {
                    isCountComplate = true
                }

                // All 25 ticks ended below 101, so the next addProgress call may start a fresh
                // countdown from the view's progress.
                override fun onComplete() {
                    isCountComplate = true
                    if (disposable != null) {
                        if (!disposable!!.isDisposed) {
                            disposable!!.dispose()
                            disposable = null
                        }
                    }
                }
            })
        }

    }

    /**
     * A negative tick count becomes 0. The period takes a quarter of readSecond spread over 25
     * ticks. Example: readSecond 40 gives 40000 / 4 / 25 = 400 ms, so 25 ticks last about 10 s.
     * The first tick comes at once.
     */
    fun countdown(time: Int): Observable<Long> {
        var time = time
        if (time < 0) time = 0
        val countTime = readSecond * 1000 / 4 / 25
        return Observable.interval(0, countTime, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .take((time).toLong())
    }

    /**
     * Stores the reading reward for the MD5 of url, using the slot_id saved by getDetailInfo. An
     * empty url sends nothing.
     */
    override fun addCoins(url: String) {
        if (TextUtils.isEmpty(url)) return
        ApiClient.newsInfoApi.storeCoin(Utils.md5(url), slot_id
                ?: "", CoinEntity.NEWS_DETAIL_TYPE.toLong(), 0)
                .compose(RxSchedulers.observableIO2Main(context))
                .subscribe(object : BaseObserver<CoinEntity>() {
                    override fun onSuccess(result: CoinEntity?) {
                        if (result != null) {
                            mView.addCoinsSuc(result.coins)
                            // Without an ad url, the article counts as unread again, so another
                            // countdown can earn more coins.
                            if (TextUtils.isEmpty(adUrl)) {
                                isReaded = 0
                            }
                            mView?.setVisibleProgress(1)
                        }
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                        // On failure, the bar shows state 4 only when there is no ad url.
                        // Otherwise it is left as it is.
                        if (TextUtils.isEmpty(adUrl)) {
                            mView?.setVisibleProgress(4)
                        }
                    }
                })
    }

    /**
     * Claims an ad reward. The request key is the MD5 of the current time, and sid and slot_id are
     * sent as null when entity is null. A failure is ignored.
     */
    override fun addAdAward(entity: NewsEntity?) {
        ApiClient.taskInfoApi.addCoins(Utils.md5(System.currentTimeMillis().toString()), 201, entity?.sid?.toString(), entity?.slot_id)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<CoinEntity?>() {
                    override fun onSuccess(result: CoinEntity?) {
                        if (result != null) {
                            // The view gets the reward with mode 2 and the entity that earned it.
                            mView.updataDialogAds(2, result, entity)
                        }
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {

                    }
                })
    }
}
