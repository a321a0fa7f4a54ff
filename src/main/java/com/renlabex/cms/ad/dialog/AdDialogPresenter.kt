/*
 * Requests dialog ads and coin awards from ApiClient endpoints, composes each observable with
 * RxSchedulers.observableIO2Main, and passes the outcome to the view given with that call. The
 * presenter holds no state, so calls are independent and may overlap. Every view argument is
 * nullable, and a null view receives nothing. getAds picks one ad entry from the server list,
 * while addAdAward and doublingAward forward CoinEntity results.
 */
package com.renlabex.cms.ad.dialog

import android.text.TextUtils
import android.util.Log

import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.utils.Utils

class AdDialogPresenter :AdDialogContract.Presenter{

    override fun getAds(slotId: String, mView: AdDialogContract.AdsView?) {
        getDialogAds(slotId,mView)
    }

    fun getDialogAds(slotId: String, mView: AdDialogContract.AdsView?) {
        ApiClient.homeDataApi.getAds(slotId)
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<List<NewsEntity>>() {
                override fun onSuccess(result: List<NewsEntity>) {
                    // Builds the list of usable entries. Entries with sid 118 or 141 are kept only
                    // when AdDataSupport has a cached object to attach, and otherwise only type 3
                    // entries are kept. The sid checks run first, so a sid 118 entry of type 3 is
                    // dropped when nothing is cached.
                    if (result.isNotEmpty()){
                        val list: MutableList<NewsEntity?> =
                            ArrayList()
                        for (entity in result) {
                            if (entity.sid == 118) {
                                val byteDanceNewsDetailsBigImgFeed = AdDataSupport.getByteDanceNewsDetailsBigImgFeed()
                                if (byteDanceNewsDetailsBigImgFeed != null){
                                    entity.feedAd = byteDanceNewsDetailsBigImgFeed
                                    list.add(entity)
                                }
                                Log.d("jjjjjjjjjj", "-----entity.feedAd--$byteDanceNewsDetailsBigImgFeed")
                            } else if (entity.sid == 141) {
                                val gdtNewsDetailsBigImgFeed = AdDataSupport.getGdtNewsDetailsBigImgFeed()
                                if (gdtNewsDetailsBigImgFeed != null){
                                    entity.adView = gdtNewsDetailsBigImgFeed
                                    list.add(entity)
                                }
                                Log.d("jjjjjjjjjj", "-----entity.gdt--$gdtNewsDetailsBigImgFeed")
                            } else if (entity.type == 3) {
                                list.add(entity)
                            }
                        }
                        Log.d("jjjjjjjjjj", "-------" + list.size)
                        // Only the first kept entry is delivered: for example, [sid 141 with
                        // nothing cached, type 3 entry A, type 3 entry B] yields A. An empty
                        // response, a list with nothing kept, or a failed request all deliver
                        // null.
                        if (list.isNotEmpty()) {
                            mView?.updataDialogAds(list[0])
                        } else {
                            mView?.updataDialogAds(null)
                        }
                    }else {
                        mView?.updataDialogAds(null)
                    }
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    mView?.updataDialogAds(null)
                }

            })
    }

    override fun addAdAward(url: String, entity: NewsEntity?, type:Long, sessionId:String, view : AdDialogContract.CoinsView?) {
        // An empty url makes no request and never calls the view.
        if (TextUtils.isEmpty(url)) {
            return
        }
            // The url is sent as its md5 hash together with type and sessionId. A null CoinEntity
            // or a failed request leaves the view uncalled, and entity is passed back unchanged
            // with a successful result.
            ApiClient.newsInfoApi.storeCoin(
                Utils.md5(url),
                type,
                sessionId
            )
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<CoinEntity>() {
                    override fun onSuccess(result: CoinEntity?) {
                        result?.let {
                            view?.addCoins(it,entity)
                        }
                    }

                    override fun onFailure(
                        e: Throwable,
                        code: String,
                        errorMsg: String
                    ) {
                    }
                })
    }

    override fun doublingAward(sessionId: String, view: AdDialogContract.CoinsDoubleView?) {
        // Sends the REWARD_DOUBLE type with an md5 of the current millisecond time as a
        // per-request value. On success the view receives the result even when it is null, while a
        // failure calls nothing.
        ApiClient.novelDataApi
            .addDoubleCoins(sessionId,CoinEntity.REWARD_DOUBLE.toLong(), Utils.md5(java.lang.String.valueOf(System.currentTimeMillis())))
            .compose(
                RxSchedulers.observableIO2Main()
            )
            .subscribe(object : BaseObserver<CoinEntity>() {
                override fun onSuccess(result: CoinEntity?) {
                    if (result != null) {
                        view?.addDoubleCoins(result)
                    } else {
                        view?.addDoubleCoins(result)
                    }
                }

                override fun onFailure(
                    e: Throwable,
                    code: String,
                    errorMsg: String
                ) {
                }
            })
    }
}
