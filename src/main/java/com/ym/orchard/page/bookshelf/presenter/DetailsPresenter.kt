/*
 * Drives a novel details screen through a DetailsContrct.View. It fetches a page of the chapter
 * catalog, category recommendations and a banner, and it removes collected novels. Each method
 * subscribes a BaseObserver to an ApiClient call composed with RxSchedulers.observableIO2Main().
 * The observer maps the outcome onto one success or failure method of the view. The presenter
 * holds no state besides the view, so the requests are independent of each other.
 */
package com.ym.orchard.page.bookshelf.presenter

import android.util.Log
import com.ym.orchard.page.bookshelf.contract.DetailsContrct
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.data.NovelCatalogEntity
import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.utils.SettingPreference

class DetailsPresenter(private val mView: DetailsContrct.View):DetailsContrct.Presenter {

    /**
     * bookId, num and page are passed straight to getCatalogChaptersList, nulls included. A null
     * catalog body is reported through the same failure callback as a request error.
     */
    override fun requestCatalogData(bookId: String?,num: Int?, page: Int?) {
        ApiClient.novelDataApi
            .getCatalogChaptersList(bookId, num ,  page)
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<NovelCatalogEntity>() {
                override fun onSuccess(result: NovelCatalogEntity?) {
                    println("result:" + result)
                    if (result != null) {
                        mView.getCatalogDataSuc(result)
                    } else {
                        mView.getCatalogDataFail()
                    }
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    println("Throwable:" + errorMsg)
                    mView.getCatalogDataFail()
                }
            })
    }

    /**
     * Here channel, page and num are strings, unlike the Int paging arguments of
     * requestCatalogData. An empty recommendation list is reported through the same failure
     * callback as a request error.
     */
    override fun requestCategoryRecommendData(channel: String?, page: String?,num: String?) {
        ApiClient.categoryDataApi.getCategoryData(channel, page, num)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<List<NovelEntity>>() {
                    override fun onSuccess(result: List<NovelEntity>) {
                        if (result.size>0) {
                            mView?.updataCatalogDataRecommendSuc(result)
                        } else {
                            mView?.updataCatalogDataRecommendFail()
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        println("Throwable:" + e)
                        println("code:" + code)
                        println("errorMsg:" + errorMsg)
                        mView?.updataCatalogDataRecommendFail()
                    }
                })
    }

    /**
     * The slot id comes from SettingPreference.getDetailSlotId() and is read at call time, not
     * passed in as a parameter. An empty result list counts as failure.
     */
    override fun getBanner() {
        Log.d("DDDDD", SettingPreference.getDetailSlotId())
        ApiClient.homeDataApi
            .getHomeBannerData(SettingPreference.getDetailSlotId())
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<List<NovelEntity>>() {
                override fun onSuccess(result: List<NovelEntity>) {
                    if (!result.isEmpty()) {
                        mView.setHomeBannerSuc(result)
                    } else {
                        mView.setHomeBannerFail()
                    }
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    mView.setHomeBannerFail()
                }
            })
    }

    /**
     * Sends the same request and maps the callbacks the same way as
     * CollectPresenter.requestCollectDeleteData, but reports to this screen's view. A null
     * NovelCollectEntity is still passed to the success callback.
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
}
