/*
 * Runs three network requests for the tag page and turns their responses into view callbacks, each
 * switched to the main thread by RxSchedulers.observableIO2Main. requestCategoryData loads one
 * channel page and splits it by position. requestCollectData deletes collected novels by id.
 * requestCategoryDataV1 loads novels grouped by category and splits them by group. For both
 * category requests, empty results and failures end in getCategoryDataFail, while the deletion has
 * its own success and failure callbacks.
 */
package com.ym.orchard.page.home.presenter

import android.text.TextUtils
import android.util.Log
import com.ym.orchard.page.home.contract.HomeTagContract
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelEntity

class HomeTagPresenter(_view: HomeTagContract.View):HomeTagContract.Presenter {
    private val mView: HomeTagContract.View = _view

    override fun requestCategoryData(channel:String?, page:String?, num:String?, isRefresh:Boolean) {
        val categoryDataApi = ApiClient.categoryDataApi
        categoryDataApi.getCategoryData(channel, page, num).compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<List<NovelEntity>>(){

                    override fun onSuccess(result: List<NovelEntity>) {
                        // For 10 items, indices 0 to 5 (six items) go to resultLD and indices 6 to
                        // 9 (four items) go to resultHD. The view then receives the whole list,
                        // resultHD and the isRefresh flag.
                        if(result.size > 0){
                            var resultHD:ArrayList<NovelEntity> = ArrayList()
                            var resultLD:ArrayList<NovelEntity> = ArrayList()
                            for (i in 0 until result.size) {
                                if (i <= 5) {
                                    resultLD.add(result.get(i))
                                } else {
                                    resultHD.add(result.get(i))
                                }
                            }
                            mView?.getCategoryDataSuc(result, resultHD, isRefresh)
                        }else{
                            // An empty list is reported as a failure, so the view cannot tell "no
                            // data" apart from an error.
                            mView?.getCategoryDataFail()
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        println("Throwable:$e")
                        println("code:$code")
                        println("errorMsg:$errorMsg")
                        mView?.getCategoryDataFail()
                    }
                });
    }


    override fun requestCollectData(novelIds: String?) {
        val deleteCollect = ApiClient.collectDeleteDataApi
        // novelIds is passed through unchanged. The result, which may be null, goes to
        // getCollectDataSuc.
        deleteCollect.deleteCollectData(novelIds).compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<NovelCollectEntity>(){
                    override fun onSuccess(result: NovelCollectEntity?) {
                        println("删除当前小说 result:${result?.toString()}")
                        mView.getCollectDataSuc(result)
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        println("删除当前小说 errorMsg:${errorMsg}")
                        mView.getCollectDataFail()
                    }
                })
    }

    override fun requestCategoryDataV1(pin: Int?) {
        val categoryDataApi = ApiClient.categoryDataApi
        categoryDataApi.getCategoryDataV1(pin).compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<Map<String, List<NovelEntity>>>() {
                    override fun onSuccess(result: Map<String, List<NovelEntity>>?) {
                        Log.d("glc", " size" + result?.size)
                        // A null or empty map is treated as a failure.
                        if (result != null && result.isNotEmpty()) {
                            var resultHD: ArrayList<NovelEntity> = ArrayList()
                            var resultLD: ArrayList<NovelEntity> = ArrayList()
                            var firstCate = ""
                            // The first key the map yields becomes firstCate. Its novels go to
                            // resultHD and every other group goes to resultLD, and each novel is
                            // tagged with its own key as category. For example, if the map yields
                            // {a:[x,y], b:[z]} in that order, resultHD is [x,y] and resultLD is
                            // [z].
                            for ((key, value) in result) {
                                if (TextUtils.isEmpty(firstCate))
                                    firstCate = key
                                for (novelEntity in value) {
                                    novelEntity.category = key
                                }
                                if (TextUtils.equals(key, firstCate)) {
                                    resultHD.addAll(value)
                                } else {
                                    resultLD.addAll(value)
                                }
                            }
                            // isRefresh is always false here, unlike requestCategoryData, which
                            // passes the caller's flag.
                            mView.getCategoryDataSuc(resultHD, resultLD, false)
                        } else {
                            mView.getCategoryDataFail()
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        mView.getCategoryDataFail()
                    }
                });
    }
}
