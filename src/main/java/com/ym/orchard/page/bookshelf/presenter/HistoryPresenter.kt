/*
 * Loads, adds and deletes reading-history entries for a HistoryContract.View. The list load goes
 * through NovelUtils.getNovelData with a BaseObserver. Adding and deleting call
 * ApiClient.historyDataApi directly, compose with RxSchedulers.observableIO2Main(), and report
 * back through the view's callbacks. The presenter keeps nothing but the view.
 */
package com.ym.orchard.page.bookshelf.presenter

import com.ym.orchard.page.bookshelf.contract.HistoryContract
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.net.model.data.NovelUtils
import java.util.ArrayList

class HistoryPresenter(private val mView: HistoryContract.View):HistoryContract.Presenter {
    override fun requestHistoryData() {
        // A null or empty history is reported as failure, so getHistoryDataSuc is called only when
        // there is at least one entry.
        NovelUtils.getNovelData(object : BaseObserver<List<NovelEntity>>() {
            override fun onSuccess(result: List<NovelEntity>?) {
                if (result != null && result.size > 0) {
                    println("onSuccess result:" + result)
                    mView.getHistoryDataSuc(result!!)
                } else {
                    mView.getHistoryDataFail()
                }
            }

            override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                println("onFailure Throwable:" + e)
                println("onFailure code:" + code)
                println("onFailure errorMsg:" + errorMsg)
                mView.getHistoryDataFail()
            }
        })
    }

    /**
     * On success the view receives an empty list through getHistoryDataSuc, not the response; the
     * observer only prints the response. On failure only the error details are printed and the
     * view is not called.
     */
    override fun requestHistoryAddData(booid:String?,chapterId:String?) {
        ApiClient
            .historyDataApi
            .getHistoryAddOrDeleteData(booid,chapterId)
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<Any>() {
                override fun onSuccess(result: Any?) {
                    println("onSuccess result:" + result)
                    mView.getHistoryDataSuc(ArrayList())
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    println("onFailure Throwable:" + e)
                    println("onFailure code:" + code)
                    println("onFailure errorMsg:" + errorMsg)
                }
            })
    }

    /**
     * The response body is ignored. The view learns only whether the delete succeeded or failed.
     */
    override fun requestHistoryDeleteData(bookid:String?) {
        ApiClient
            .historyDataApi
            .getHistoryDeleteData(bookid)
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<Any>() {
                override fun onSuccess(result: Any?) {
                    mView.getHistoryDeleteSuc()
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    mView.getHistoryDeleteFail()
                }
            })
    }
}
