/*
 * Loads pages of a news and short-video feed, attaches ready native ad objects to ad entries, and
 * pushes the results to a VideoViewingContract.View, alongside ad-slot loading and coin awards for
 * watching. getNewsData turns a status code into page counters and the isRefresh flag, then calls
 * getNewsAndAdData, whose callback reads isRefresh and stores the last row key in endkey for the
 * next load-more. addCoins stores a coin award and, when the server reports an extra award, chains
 * into getDialogAds, whose first usable ad reaches the view's dialog. addAdAward later reports a
 * second award through the same dialog call. All network results are delivered on the main thread.
 */
package com.ym.orchard.page.home.presenter

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.ym.orchard.page.home.contract.VideoViewingContract
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.utils.Utils
import java.util.concurrent.TimeUnit

class VideoViewingPresenter(
    context: Context,
    mView: VideoViewingContract.View,
    url: String?,
    title: String?,
    tabid: String?,
    images: String?,
    detailsType: Int
) :
    VideoViewingContract.Presenter {
    var context: Context = context
    var mView: VideoViewingContract.View = mView
    /**
     * Cursor holding the rowKey of the last delivered entity; it is sent with each fetch and
     * blanked before any refresh fetch.
     */
    private var endkey: String? = null
    var url: String? = url
    var title: String? = title
    var tabid: String? = tabid
    var images: String? = images
    var detailsType: Int? = detailsType
    private var newkey: String? = null
    /**
     * refreshNum counts down from 0 for repeated refreshes, while loadmoreNum counts up from 1 for
     * load-more; pgnum is the page actually requested.
     */
    private var refreshNum = 0
    private var pgnum = 1
    private var loadmoreNum = 1
    private var isReaded = 0
    private var preId: String? = ""
    private var postId: String? = ""
    private var preTs: String? = ""
    private var postTs: String? = ""
    private var adUrl: String? = ""
    /**
     * Status 1 resets all paging state, status 2 moves to the next lower refresh page, and status
     * 3 moves to the next higher page; each sets isRefresh, which decides how the view merges the
     * list.
     */
    override fun getNewsData(status: Int) {
        isRefresh = if (status == 1) {
            //下拉刷新
            pgnum = 1
            endkey = ""
            newkey = ""
            refreshNum = 0
            loadmoreNum = 1
            preId = ""
            postId = ""
            preTs = ""
            postTs = ""
            true
        } else if (status == 2) {
            //再次刷新，页码递减
            refreshNum--
            pgnum = refreshNum
            true
        } else if (status == 3) {
            //加载更多
            loadmoreNum++
            pgnum = loadmoreNum
            false
        } else {
            // Any other status keeps isRefresh and pgnum as they were, so the same page is
            // requested again.
            isRefresh
        }
        Log.d("glc", "getNewsData:" + status)
        getNewsAndAdData(pgnum)
    }

    /**
     * Requests one page, keeps entries whose ads are available, advances the cursor and hands the
     * list to the view.
     */
    fun getNewsAndAdData(pg: Int) {
        var time = 0
        // A refresh sends an empty cursor and waits 700 ms before emitting; a load-more sends the
        // stored cursor with no delay.
        if (isRefresh) {
            endkey = ""
            time = 700
        }
        var url_tail: String = "app/v2/novel/news/fetchWithVideoAndAds"
        // detailsType 2 switches to the short-video list endpoint; any other value, including
        // null, uses the default feed endpoint.
        if (detailsType != null) {
            if (detailsType == 2) {
                url_tail = "app/v2/novel/news/sVideos/listWithAds"
            }
        }
        // The page number and the cursor, or an empty string, are passed as strings together with
        // fixed arguments.
        val newsInfoFlowable = ApiClient.collectDataApi.getNewsData(
            url_tail,
            "tuijian",
            pg.toString() + "",
            endkey ?: "", "276", 8.toString() + "", ""
        )
        newsInfoFlowable.debounce(time.toLong(), TimeUnit.MILLISECONDS)
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<List<NewsEntity>>() {
                override fun onSuccess(result: List<NewsEntity>?) {
                    // An empty or null page leaves the view and endkey untouched.
                    if (result == null || result.isEmpty()) {
                        return
                    }
                    Log.d("glc", "onSuccess")
                    val entities: MutableList<NewsEntity> = ArrayList()
                    // Every entry is tagged with this screen's detailsType and fixed type values
                    // before filtering, so the view can choose its layout.
                    for (i in result.indices) {
                        result[i]!!.detailsType = detailsType
                        result[i]!!.newsDetailsType = 1
                        result[i]!!.newsType = 2
                        // sid 118 and sid 141 entries are ad slots, kept only when AdDataSupport
                        // returns a three-image ad object to attach; an empty slot is dropped, and
                        // every other entry is kept.
                        if (result[i]!!.sid == 118) {
                            //头条广告
                            val nativeExpressADView: TTFeedAd? =
                                AdDataSupport.getByteDanceNewsDetailsThreeImgFeed()
                            if (nativeExpressADView != null) {
                                result[i]!!.feedAd = nativeExpressADView
                                entities.add(result[i])
                            }
                        } else if (result[i]!!.sid == 141) {
                            //广点通广告
                            val unifiedADData: NativeUnifiedADData? =
                                AdDataSupport.getGdtNewsDetailsThreeImgFeed()
                            if (unifiedADData != null) {
                                result[i]!!.adView = unifiedADData
                                entities.add(result[i])
                            }
                        } else {
                            entities.add(result[i])
                        }
                    }
                    // If every entry was dropped, the cursor does not move and the view is not
                    // called.
                    if (entities.isEmpty()) {
                        return
                    }
                    // The last kept entity's rowKey becomes the cursor, so the next load-more
                    // continues after it.
                    endkey = entities[entities.size - 1]!!.rowKey
                    if (mView != null) {
                        mView.updateNewsList(entities, isRefresh)
                    }
                }

                // Failures are ignored, and the counters already changed by getNewsData stay as
                // they are.
                override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                }
            })
    }

    /**
     * Fills one ad slot with big-image ads: sid 118 and 141 entries need an attached ad object,
     * and other entries are kept only if their type is 3. Any non-empty response calls
     * updataAdsSuc, even when nothing was kept; an empty response or a failure calls
     * updataAdsFail.
     */
    override fun getAds() {
        ApiClient.homeDataApi.getAds("282")
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<List<NewsEntity>>() {
                override fun onSuccess(result: List<NewsEntity>) {
                    if (!result.isEmpty()) {
                        val entities: MutableList<NewsEntity> = ArrayList()
                        for (i in result.indices) {
                            if (result[i].sid === 118) { //头条广告
                                val nativeExpressADView: TTFeedAd? =
                                    AdDataSupport.getByteDanceNewsDetailsBigImgFeed()
                                if (nativeExpressADView != null) {
                                    result[i].feedAd = nativeExpressADView
                                    entities.add(result[i])
                                }
                                // This log runs whether or not an ad object was found.
                                Log.d(
                                    "jjjjjjjjjj",
                                    "-----entity.feedAd--$nativeExpressADView"
                                )
                            } else if (result[i].sid === 141) {
                                val unifiedADData: NativeUnifiedADData? =
                                    AdDataSupport.getGdtNewsDetailsBigImgFeed()
                                if (unifiedADData != null) {
                                    result[i].adView = unifiedADData
                                    entities.add(result[i])
                                }
                                Log.d("jjjjjjjjjj", "-----entity.gdt--$unifiedADData")
                            } else {
                                if (result[i].type == 3) {
                                    entities.add(result[i])
                                }
                            }
                        }
                        Log.d("jjjjjjjjjj", "-------" + entities.size)
                        mView.updataAdsSuc(entities)
                    } else {
                        mView.updataAdsFail()
                    }
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    mView.updataAdsFail()
                }
            })
    }


    /**
     * Applies the same filtering as getAds to a different slot, then passes only the first kept
     * entity to the dialog with mode 1 and the award that triggered it.
     */
    fun getDialogAds(coinsEntity: CoinEntity?) {
        ApiClient.homeDataApi.getAds("292")
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<List<NewsEntity>>() {
                override fun onSuccess(result: List<NewsEntity>) {
                    if (!result.isEmpty()) {
                        val entities: MutableList<NewsEntity> = ArrayList()
                        for (i in result.indices) {
                            if (result[i].sid === 118) { //头条广告
                                val nativeExpressADView: TTFeedAd? =
                                    AdDataSupport.getByteDanceNewsDetailsBigImgFeed()
                                if (nativeExpressADView != null) {
                                    result[i].feedAd = nativeExpressADView
                                    entities.add(result[i])
                                }
                                Log.d(
                                    "jjjjjjjjjj",
                                    "-----entity.feedAd--$nativeExpressADView"
                                )
                            } else if (result[i].sid === 141) {
                                val unifiedADData: NativeUnifiedADData? =
                                    AdDataSupport.getGdtNewsDetailsBigImgFeed()
                                if (unifiedADData != null) {
                                    result[i].adView = unifiedADData
                                    entities.add(result[i])
                                }
                                Log.d("jjjjjjjjjj", "-----entity.gdt--$unifiedADData")
                            } else {
                                if (result[i].type == 3) {
                                    entities.add(result[i])
                                }
                            }
                        }
                        Log.d("jjjjjjjjjj", "-------" + entities.size)
                        // With nothing usable, no dialog is requested; failures are likewise
                        // silent.
                        if (entities.isEmpty()) {
                            return
                        }
                        mView.updataDialogAds(1, coinsEntity, entities[0])
                    }
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                }
            })
    }

    /**
     * Stores a short-video award keyed by the MD5 of the URL; an empty URL sends nothing.
     */
    override fun addCoins(url: String) {
        if (TextUtils.isEmpty(url)) return
        ApiClient.newsInfoApi
            .storeCoin(Utils.md5(url), CoinEntity.SHORT_VIDEO_.toLong())
            .compose(RxSchedulers.observableIO2Main(context))
            .subscribe(object : BaseObserver<CoinEntity>() {
                override fun onSuccess(coinsEntity: CoinEntity?) {
                    if (coinsEntity == null) return
                    mView.addCoinsSuc(coinsEntity.coins)
                    val extAward = coinsEntity.isExtAward
                    // Only an isExtAward value of 1 opens the bonus dialog; a null or any other
                    // value skips it.
                    if (extAward != null) {
                        if (extAward == 1) {
                            getDialogAds(coinsEntity)
                        }
                    }
                    // isReaded is reset and the progress view gets state 1 after any non-null
                    // award; on failure, state 4 is set only while adUrl is empty.
                    if (TextUtils.isEmpty(adUrl)) isReaded = 0
                    mView.setVisibleProgress(1)
                }

                override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                    if (TextUtils.isEmpty(adUrl)) mView.setVisibleProgress(4)
                }
            })
    }

    /**
     * Stores the SHORT_VIDEO_SHORT award for the URL's MD5 and reports it through the dialog with
     * mode 2 and the given entity; a null result or a failure does nothing.
     */
    override fun addAdAward(url: String, entity: NewsEntity?) {
        if (TextUtils.isEmpty(url)) return
        ApiClient.newsInfoApi
            .storeCoin(Utils.md5(url), CoinEntity.SHORT_VIDEO_SHORT.toLong())
            .compose(RxSchedulers.observableIO2Main(context))
            .subscribe(object : BaseObserver<CoinEntity>() {
                override fun onSuccess(coinsEntity: CoinEntity?) {
                    if (coinsEntity == null) return
                    mView.updataDialogAds(2, coinsEntity, entity)
                }

                override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                }
            })
    }

    /**
     * Set by getNewsData and read in getNewsAndAdData's callback to tell the view whether to
     * replace or append; an unknown status keeps the previous value.
     */
    private var isRefresh = false
}
