/*
 * Fetches the category list from ApiClient.categoryDataApi on an IO thread and reports back on the
 * main thread. A non-null list goes to getCategoryDataSuc. A null result or any failure calls
 * getCategoryDataFail, after the details are printed to standard output.
 */
package com.ym.orchard.page.home.presenter

import com.ym.orchard.page.home.contract.CateContract
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.data.CategoryEntity

class CatePersenter(_view: CateContract.View):CateContract.Presenter {

    private val mView:CateContract.View? = _view

    override fun requestCategoryData() {
        val categoryDataApi = ApiClient.categoryDataApi
        categoryDataApi.getCateList().compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<List<CategoryEntity>>(){
                    override fun onSuccess(result: List<CategoryEntity>?) {
                        println("result:$result")
                        // A successful response whose body is null is handled the same way as a
                        // failure.
                        if(result != null){
                            mView?.getCategoryDataSuc(result)
                        }else{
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
}
