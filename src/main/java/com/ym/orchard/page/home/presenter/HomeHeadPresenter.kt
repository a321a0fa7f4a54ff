/*
 * Requests hot search data for the given page from ApiClient.homeDataApi. The call runs on an IO
 * thread and its result is delivered on the main thread. The returned NovelSearchHotEntity goes
 * straight to getHeadSearchSuc.
 */
package com.ym.orchard.page.home.presenter

import com.ym.orchard.page.home.contract.HomeHeadSearchContract
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.data.NovelSearchHotEntity

class HomeHeadPresenter(_view: HomeHeadSearchContract.View):HomeHeadSearchContract.Presenter {
    private val mView: HomeHeadSearchContract.View = _view

    override fun requestHeadSearchData(page:Int?) {
        val categoryDataApi = ApiClient.homeDataApi
        categoryDataApi.getSearchHeadHots(page).compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<NovelSearchHotEntity>(){
                    override fun onSuccess(result: NovelSearchHotEntity) {
                        mView.getHeadSearchSuc(result)
                    }

                    // The error, code and message are dropped, so the view only learns that the
                    // request failed.
                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        mView.getHeadSearchFail()
                    }
                });
    }
}
