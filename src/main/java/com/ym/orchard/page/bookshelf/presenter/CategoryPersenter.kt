/*
 * Implements the category presenter on top of ApiClient. Each request subscribes a BaseObserver
 * and reports the outcome to the view given in the constructor. Category and banner bodies are
 * cast to Response<Any>, then checked for being a list before they reach a typed onSuccess
 * overload. The delete call is typed as NovelCollectEntity directly. Each observer success or
 * failure ends in one view call.
 */
package com.ym.orchard.page.bookshelf.presenter

import com.renlabex.cms.net.model.Response
import com.ym.orchard.page.bookshelf.contract.CategoryContract
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.utils.SettingPreference

import java.util.LinkedHashMap

class CategoryPersenter(private val mView: CategoryContract.View): CategoryContract.Presenter {
  override fun requestCategoryData(channel: String?, page: String?, num: String?, isRefresh: Boolean) {
    // The unchecked map cast lets one untyped observer handle the body; the list check happens in
    // onSuccess below.
    ApiClient.categoryDataApi.getCategoryData(channel, page, num)
        .compose(RxSchedulers.observableIO2Main()).map { it as Response<Any> }
        .subscribe(object : BaseObserver<Any>() {
          override fun onSuccess(result: Any?) {
            // A null body or a non-list body is reported as a failure. Element
            // types are erased, so wrong elements pass here and fail only when read.
            val list = result as? List<NovelEntity>
            if (list == null) {
              mView?.getCategoryDataFail()
              return
            }
            onSuccess(list)
          }

          // A non-empty list goes out as both horList and verList; for example, three novels yield
          // getCategoryDataSuc(list, list, isRefresh). An empty list is reported through
          // getCategoryDataFail, the same callback used for network errors.
          fun onSuccess(result: List<NovelEntity>) {
            if (result.size > 0) {
              mView?.getCategoryDataSuc(result,result, isRefresh)
            } else {
              mView?.getCategoryDataFail()
            }
          }

          // Logs the throwable, code and message to standard output before reporting failure.
          override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
            System.out.println("Throwable:" + e)
            System.out.println("code:" + code)
            System.out.println("errorMsg:" + errorMsg)
            mView?.getCategoryDataFail()
          }
        })
  }

  override fun requestBanner(slotId: String) {
    ApiClient.homeDataApi.getHomeBannerData(slotId)
        .compose(RxSchedulers.observableIO2Main()).map { it as Response<Any> }
        .subscribe(object : BaseObserver<Any>() {
          override fun onSuccess(result: Any?) {
            // The same check: a null or non-list body is reported as a failure.
            val list = result as? List<NovelEntity>
            if (list == null) {
              mView.setHomeBannerFail()
              return
            }
            onSuccess(list)
          }

          // Unlike the category request, an empty banner list still counts as success.
          fun onSuccess(result: List<NovelEntity>) {
            mView.setHomeBannerSuc(result)
          }

          override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
            mView.setHomeBannerFail()
          }
        })
  }

  override fun requestCollectDeleteData(novelIds:String?) {
    val map = LinkedHashMap<String, Any?>()
    map.put("appKey", SettingPreference.getAppWallAppKey())
    map.put("uid", SettingPreference.getUid())
    map.put("novelIds", novelIds)


    ApiClient.collectDeleteDataApi.deleteCollectData((novelIds))
        .compose(RxSchedulers.observableIO2Main())
        .subscribe(object : BaseObserver<NovelCollectEntity>() {
          // The result may be null and is still forwarded through the success callback.
          override fun onSuccess(result: NovelCollectEntity?) {
            System.out.println("删除当前小说 result:$result")
            mView.getCollectDeleteDataSuc(result)
          }

          override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
            // Only the error message is logged here.
            System.out.println("删除当前小说 errorMsg:$errorMsg")
            mView.getCollectDeleteDataFail()
          }
        })
  }
}
