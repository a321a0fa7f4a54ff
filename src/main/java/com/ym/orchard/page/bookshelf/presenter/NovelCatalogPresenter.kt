/*
 * Fetches one page of a novel's chapter catalog for a NovelCatalogContract.View. It uses the same
 * request and callback mapping as DetailsPresenter.requestCatalogData.
 */
package com.ym.orchard.page.bookshelf.presenter

import com.ym.orchard.page.bookshelf.contract.NovelCatalogContract
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.data.NovelCatalogEntity

class NovelCatalogPresenter(private val mView: NovelCatalogContract.View): NovelCatalogContract.Presenter {

    override fun requestCatalogData(bookId: String?,num: Int?, page: Int?) {
        ApiClient.novelDataApi
            .getCatalogChaptersList(bookId, num ,  page)
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<NovelCatalogEntity>() {
                // A null catalog body is reported as failure. The view therefore gets
                // getCatalogDataFail both for an empty response and for a request error.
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
}
