/*
 * Implements the filtered-list presenter. requestData fetches a page by channel, tag, page, num
 * and keyword, and requestCollectDeleteData removes collected novels. Both report back through the
 * view given in the constructor. The list path casts the untyped body to a nullable list and
 * decides success only on null, not on size.
 */
package com.ym.orchard.page.bookshelf.presenter

import com.renlabex.cms.net.model.Response
import com.ym.orchard.page.bookshelf.contract.CategoryShowListContrct
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.utils.SettingPreference

import java.util.LinkedHashMap

class CategoryShowListPresenter(private val mView: CategoryShowListContrct.View): CategoryShowListContrct.Presenter {

  override fun requestData(channel: String?, tag: String?, page: String?, num: String?, keyword: String?, isRefresh: Boolean) {
    ApiClient.categoryDataApi.getCategoryDataList(channel,tag,page,num,keyword)
        .compose(RxSchedulers.observableIO2Main()).map { it as Response<Any> }
        .subscribe(object : BaseObserver<Any>() {
          override fun onSuccess(result: Any?) {
            onSuccess(result as List<NovelEntity>?)
          }
          // Any non-null list, even an empty one, goes to getDataSuc with the caller's isRefresh.
          // For example, [] yields getDataSuc(emptyList, isRefresh), whereas CategoryPersenter
          // reports an empty list as a failure.
          fun onSuccess(result: List<NovelEntity>?) {
            // Prints "null" when the body is null, because toString on a nullable receiver is
            // Kotlin's Any?.toString.
            System.out.println("onSuccess result:"+result.toString())

            if (result != null) {
              mView.getDataSuc(result, isRefresh)
            }else{
              mView.getDataFail()
            }
          }

          // Logs the throwable, code and message, then reports the same failure as a null body.
          override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
            System.out.println("onFailure Throwable:" + e?.toString())
            System.out.println("onFailure code:" + code)
            System.out.println("onFailure errorMsg:" + errorMsg)
            mView.getDataFail()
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
          // A null result is still passed to the success callback.
          override fun onSuccess(result: NovelCollectEntity?) {
            System.out.println("删除当前小说 result:$result")
            mView.getCollectDeleteDataSuc(result)
          }

          override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
            System.out.println("删除当前小说 errorMsg:$errorMsg")
            mView.getCollectDeleteDataFail()
          }
        })
  }
}
