/*
 * Loads the data for the bookshelf's collect page and passes each outcome to a
 * CollectContrct.View. It covers banner and gift-box slots, the collected-novel list, removing
 * collected novels, the latest history entry and the navigation tabs. Each request makes an
 * ApiClient call, composes it with RxSchedulers.observableIO2Main(), and subscribes a BaseObserver
 * that forwards onSuccess or onFailure to one success or failure method of the view. The presenter
 * holds no state besides the view, so the requests are independent of each other and can be made
 * in any order.
 */
package com.ym.orchard.page.bookshelf.presenter

import android.text.TextUtils
import com.ym.orchard.page.bookshelf.contract.CollectContrct
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.HomeNavigationTabEntity
import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.utils.SettingPreference

class CollectPresenter(private val mView: CollectContrct.View) : CollectContrct.Presenter{

    override fun requestCollectBanner(slotId:String?) {
        // An empty or null slot id sends no request, and neither banner callback of the view is
        // called in that case.
        if (TextUtils.isEmpty(slotId)) return
        ApiClient.homeDataApi
            .getHomeBannerData(slotId ?: "")
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<List<NovelEntity>>() {
                override fun onSuccess(result: List<NovelEntity>) {
                    mView.getCollectBannerSuc(result)
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    mView.getCollectBannerFail()
                }
            })
    }

    /**
     * Unlike requestCollectBanner, this method does not check for an empty id: a null slot id is
     * sent as an empty string. An empty result list is reported as failure, the same as a request
     * error.
     */
    override fun requestCollectGiftBox(slotId:String?) {
        ApiClient.homeDataApi
            .getHomeBannerData(slotId ?: "")
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<List<NovelEntity>>() {
                override fun onSuccess(result: List<NovelEntity>) {
                    if (result.isNotEmpty()) {
                        mView.updateCollectGiftBoxSuc(result)
                    } else {
                        mView.updateCollectGiftBoxFail()
                    }
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    mView.updateCollectGiftBoxFail()
                }
            })
    }

    override fun requestCollectData() {
        ApiClient.collectDataApi
            .getCollectData()
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<List<NovelEntity>>() {
                // A null body is reported as failure. A non-null list, even an empty one, goes
                // through updateAd before it reaches the view.
                override fun onSuccess(result: List<NovelEntity>?) {
                    println("result:" + result?.toString())
                    if (result != null) {
                        updateAd(result)
                    } else {
                        mView.getCollectDataFail()
                    }

                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    println("收藏列表 errorMsg:" + errorMsg)
                    mView.getCollectDataFail()
                }
            })
    }

    /**
     * Builds a new list in the same order as result. Entries with sid 118 or 141 are kept only
     * when the matching AdDataSupport getter returns a non-null feed, which is attached to that
     * same entry object. All other entries are copied unchanged. Example: for sids [5, 118, 7]
     * where getByteDanceFeed() returns null, the view receives [5, 7]. The view is called even if
     * the list ends up empty.
     */
    private fun updateAd(result: List<NovelEntity>?) {
        var list:MutableList<NovelEntity> =   mutableListOf()
        result?.forEach {
            if (it.sid == 118){//广告
                var feedAd = AdDataSupport.getByteDanceFeed()
                if (feedAd != null) {
                    it.feedAd = feedAd
                    list.add(it)
                }
            }else if (it.sid == 141){//广告
                var gdtAd = AdDataSupport.getGdtFeed()
                if (gdtAd != null) {
                    it.gdtAd = gdtAd
                    list.add(it)
                }
            } else {
                list.add(it)
            }
        }
        mView.getCollectDataSuc(list)
    }

    /**
     * novelIds is sent to deleteCollectData exactly as given. On success the view receives the
     * NovelCollectEntity as returned, which may be null.
     */
    override fun requestCollectDeleteData(novelIds:String?) {
        val data = mutableMapOf<String,Any?>()
        data.put("appKey", SettingPreference.getAppWallAppKey())
        data.put("uid",SettingPreference.getUid())
        data.put("novelIds",novelIds)
        ApiClient
            .collectDeleteDataApi
            .deleteCollectData(novelIds)
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<NovelCollectEntity>() {
                override fun onSuccess(result: NovelCollectEntity?) {
                    println("删除当前小说 result:" + result?.toString())
                    mView.getCollectDeleteDataSuc(result)
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    println("删除当前小说 errorMsg:" + errorMsg)
                    mView.getCollectDeleteDataFail()
                }
            })
    }

    override fun getHistory() {
        ApiClient.historyDataApi
            .getHistoryData()
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<List<NovelEntity>>() {
                override fun onSuccess(result: List<NovelEntity>?) {
                    println("result:jxx" + result)
                    // Only the first history entry is shown. A null or empty list hides the
                    // history view, the same as a failed request.
                    if ((result?.size ?: 0) > 0) {
                        mView.setHistroryView(result!![0])
                    } else {
                        mView.setHistoryViewGone()
                    }
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    mView.setHistoryViewGone()
                }
            })
    }

    override fun getTab() {
        // Requests the tabs with the fixed argument "272". Only a non-empty list updates the view;
        // an empty list or a failure leaves the view untouched.
        ApiClient.adApi
            .getAds("272")
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<List<HomeNavigationTabEntity>>() {
                override fun onSuccess(result: List<HomeNavigationTabEntity>?) {
                    println("result:jxx" + result)
                    if ((result?.size ?: 0) > 0) {
                        mView.updateNavigationData(result!!)
                    }
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                }
            })
    }
}
