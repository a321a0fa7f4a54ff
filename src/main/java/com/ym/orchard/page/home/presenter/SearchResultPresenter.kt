/*
 * Runs a category and keyword search and a collection delete, forwarding results to a
 * SearchResultContract.View. Both calls are composed with observableIO2Main and map success and
 * failure onto paired view callbacks. requestData passes its five nullable strings straight to
 * getCategoryDataListV2. It hands isRefresh back to the view unchanged alongside the results.
 */
package com.ym.orchard.page.home.presenter

import com.ym.orchard.page.home.contract.SearchResultContract
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.SearchResultEntity

class SearchResultPresenter(private val mView: SearchResultContract.View) : SearchResultContract.Presenter {

    /**
     * All string parameters are forwarded unchecked. isRefresh is captured by the anonymous
     * observer and used only when results arrive.
     */
    override fun requestData(channel: String?, tag: String?, page: String?, num: String?, keyword: String?, isRefresh: Boolean) {
        ApiClient.categoryDataApi
            .getCategoryDataListV2(channel, tag, page, num, keyword)
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<SearchResultEntity>() {
                override fun onSuccess(result: SearchResultEntity?) {
                    // Printing is safe for a null result because Kotlin's Any?.toString() returns
                    // "null".
                    println("onSuccess result:" + result.toString())
                    if (result != null) {
                        // searchList and tjList reach the view as two separate lists, together
                        // with the isRefresh value from the original call.
                        mView.getDataSuc(result.searchList, result.tjList, isRefresh)
                    } else {
                        // A null body is reported through the same getDataFail callback as a
                        // network error.
                        mView.getDataFail()
                    }
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    println("onFailure Throwable:" + e.toString())
                    println("onFailure code:$code")
                    println("onFailure errorMsg:$errorMsg")
                    mView.getDataFail()
                }
            })
    }

    /**
     * Same delete flow as in NovelShopPresenter: novelIds is forwarded, a possibly null result
     * goes to getCollectDeleteDataSuc and any error goes to getCollectDeleteDataFail.
     */
    override fun requestCollectDeleteData(novelIds: String?) {
        ApiClient.collectDeleteDataApi
            .deleteCollectData(novelIds)
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<NovelCollectEntity>() {
                override fun onSuccess(result: NovelCollectEntity?) {
                    println("删除当前小说 result:" + result?.toString())
                    mView.getCollectDeleteDataSuc(result)
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    println("删除当前小说 errorMsg:$errorMsg")
                    mView.getCollectDeleteDataFail()
                }
            })
    }
}
