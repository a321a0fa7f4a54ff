/*
 * Drives the home screen: each method sends one request through the API clients, moves the result
 * to the main thread with RxSchedulers, and reports the outcome to the view given in the
 * constructor. Claiming the award chains further work, adding the claimed coins to the locally
 * saved balance and then fetching the award ad and the coin status again. The news feed advances
 * by a key taken from the last row of each loaded page. Ad rows are completed from objects
 * AdDataSupport returns, or are dropped when it returns none.
 */
package com.ym.orchard.page.main.presenter

import android.util.Log

import com.bytedance.sdk.openadsdk.TTFeedAd
import com.ym.orchard.page.main.contract.HomeContract
import com.renlabex.cms.ad.upload.Utils.AdCallback
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.net.AdClient
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.net.model.DateCoins
import com.renlabex.cms.net.model.HomeNavigationTabEntity
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils

class HomePresenter(private val mView: HomeContract.View) : HomeContract.Presenter {

    /**
     * Sent as the page number with each news request; nothing here changes it, so moving through
     * the feed relies on endkey.
     */
    private var pg = 1
    /**
     * Row key of the last row kept from the most recent news page, sent so the next request
     * continues after it; cleared when a refresh starts.
     */
    private var endkey = ""
    private var isLoadComplete = false
    /**
     * Fetches the coin status; on failure the view receives null instead, so setDateCoinsView must
     * accept a missing status.
     */
    override fun getDateCoins() {
        ApiClient.newsInfoApi.getStatus()
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<DateCoins>() {
                    override fun onSuccess(t: DateCoins?) {
                        mView?.setDateCoinsView(t)
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                        mView?.setDateCoinsView(null)
                    }

                })
    }

    /**
     * Loads the navigation tabs from ad slot 272; failures are ignored, so the view keeps whatever
     * tabs it already shows.
     */
    override fun getTab() {
        ApiClient.adApi.getAds("272")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<List<HomeNavigationTabEntity>>() {
                    override fun onSuccess(result: List<HomeNavigationTabEntity>?) {
                        System.out.println("result:jxx" + result)
                        // The Elvis turns a null list into size 0 before the comparison, so
                        // result!! is reached only for a list with at least one tab.
                        if (result?.size ?: 0 > 0) mView?.setNavigation(result!!)
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    }
                })
    }

    override fun award() {
        ApiClient.newsInfoApi.award()
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<CoinEntity>() {
                    override fun onSuccess(result: CoinEntity) {
                        mView.onDateCoinsSuc(result)
                        //领取成功后获取金币
                        SettingPreference.getUserInfoData().let{
                            val availCoins: Int? = it?.availCoins
                            val value = if (it != null && availCoins != null) availCoins else 0
                            it!!.availCoins = value + result.coins
                            //重新保存本地复制
                            SettingPreference.saveUserInfo(it)
                            //更新UI
                            mView.updateCoins()
                        }
                        //领取成功后获取广告
                        getDateCoinAds()
                        // The status is fetched again after success and after failure, so the view
                        // reflects the award state either way.
                        getDateCoins()
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                        mView.onDateCoinsFail(code, errorMsg)
                        getDateCoins()
                    }
                })
    }

    /**
     * 获取广告
     */
    override fun getDateCoinAds() {
        // Requests slot 280 and uses only the first entry; an empty result or a failure shows the
        // dialog with null.
        AdClient.apiAdInfoApi.getAd("280")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<List<NewsEntity>>() {

                    override fun onSuccess(result: List<NewsEntity>?) {
                        if (result != null && result.size > 0) {
                            val newsEntity = result[0]
                            // Entries with sid 118 are first completed through the ByteDance SDK,
                            // and requestByteDance shows the dialog itself once that call returns.
                            if (newsEntity.sid == 118)
                                requestByteDance(newsEntity)
                            else mView.showDialogDateCoin(newsEntity)
                        } else {
                            mView.showDialogDateCoin(null)
                        }
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                        mView.showDialogDateCoin(null)
                    }

                })
    }

    /**
     * 字节跳动
     */
    private fun requestByteDance(data: NewsEntity) {
        // Asks AdDataSupport for a TTFeedAd and copies it into data: the ad's description becomes
        // the title and its title becomes the ad mark. Only code 0 with a non-null ad counts as
        // success; anything else shows the dialog with null.
        AdDataSupport.requestDateCoinsAd(object : AdCallback<TTFeedAd> {
            override fun onResult(code: Int, result: TTFeedAd?) {
                if (code == 0 && result != null) {
                    data.feedAd = result
                    //按广告图片模式设置渲染类型
                    if (result.imageMode == 3) {
                        data.image_render_type = 4
                    } else if (result.imageMode == 5) {
                        data.image_render_type = 4
                    } else if (result.imageMode == 2) {
                        data.image_render_type = 2
                    } else if (result.imageMode == 4) {
                        data.image_render_type = 3
                    }
                    data.title = result.description
                    data.adMark = result.title
                    // A missing image list is replaced before appending, so the ad's URLs are
                    // never lost to a null list; existing images stay ahead of them.
                    if (data.images == null) {
                        data.images = ArrayList()
                    }
                    // Each check appends one more URL, up to three, so an ad with two images adds
                    // entries 0 and 1 and skips the third.
                    if (result.imageList?.size ?: 0 > 0) {
                        (data.images as MutableList<String>?)?.add(result.imageList!![0].imageUrl)
                    }
                    //设置多张图片
                    if (result.imageList?.size ?: 0 > 1) {
                        (data.images as MutableList<String>?)?.add(result.imageList!![1].imageUrl)
                    }
                    if (result.imageList?.size ?: 0 > 2) {
                        (data.images as MutableList<String>?)?.add(result.imageList!![2].imageUrl)
                    }
                    mView.showDialogDateCoin(data)
                } else {
                    mView.showDialogDateCoin(null)
                }
            }
        })
    }

    /**
     * Requests a news page of 10 items from slot 274, passing pg and endkey; a refresh clears
     * endkey first so the feed starts over.
     */
    override fun getNewsData(isRefresh: Boolean) {
        //刷新则重置endkey
        if (isRefresh) endkey = ""
        ApiClient.collectDataApi.getNewsData("app/v2/novel/news/fetchWithVideoAndAds",
                "tuijian", pg.toString(), endkey,
                "274", 10.toString(), "")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<List<NewsEntity>>() {
                    override fun onSuccess(result: List<NewsEntity>?) {
                        if (result != null && result.isNotEmpty()) {
                            Log.d("glc", "onSuccess")
                            val list = ArrayList<NewsEntity>()
                            for (newsEntity in result) {
                                // Every row, ad or not, is tagged with detailsType 1 before it
                                // reaches the view.
                                newsEntity.detailsType = 1
                                // Ad rows need a live SDK object: sid 118 takes a ByteDance feed,
                                // sid 141 a GDT feed, and the row is dropped when AdDataSupport
                                // returns null, so a page of 10 with two unfilled ads yields 8
                                // rows.
                                if (newsEntity.sid == 118) {
                                    val view = AdDataSupport.getByteDanceNewsFeed()
                                    if (view != null) {
                                        newsEntity.feedAd = view
                                        list.add(newsEntity)
                                    }
                                } else if (newsEntity.sid == 141) {
                                    //腾讯优量汇信息流
                                    val adView = AdDataSupport.getGdtNewsFeed()
                                    if (adView != null) {
                                        newsEntity.adView = adView
                                        list.add(newsEntity)
                                    }
                                } else {
                                    list.add(newsEntity)
                                }
                            }
                            // The view gets the filtered list even if every row was dropped, but
                            // endkey advances only when a row remains, so the next request then
                            // repeats the same key.
                            mView.updateNewsList(list, isRefresh)
                            if (list.isNotEmpty()) endkey = list[list.size - 1]?.rowKey ?: ""
                            isLoadComplete = true

                        }
                        // The refresh state is reset on success, on a null or empty result and on
                        // failure alike, so the view is not left refreshing.
                        mView.setRefreshing(false)
                        mView.setRefreshEnabled(true)
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        mView.setRefreshEnabled(true)
                        mView.setRefreshing(false)
                    }

                })
    }

    /**
     * Requests doubled coins for the session, sending the REWARD_DOUBLE type and an md5 of the
     * current time in milliseconds, so the value changes with the clock; a null result is reported
     * as a failure.
     */
    override fun doublingAward(sessionId: String) {
        ApiClient.novelDataApi.addDoubleCoins(sessionId, CoinEntity.REWARD_DOUBLE.toLong(), Utils.md5(System.currentTimeMillis().toString()))
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<CoinEntity>() {
                    override fun onSuccess(result: CoinEntity?) {
                        if (result != null) {
                            mView.onDateDoubleCoinsSuc(result)
                        } else {
                            mView.onDateDoubleCoinsFail()
                        }
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                        mView.onDateDoubleCoinsFail()
                    }

                })
    }
}
