/*
 * Loads home-page novels and banner items, reads a reward coin count and deletes collected novels,
 * forwarding each outcome to a HomeContentContract.View. Every request follows one pattern: an
 * ApiClient call composed with RxSchedulers.observableIO2Main(), then a BaseObserver whose
 * onSuccess calls a view success method and whose onFailure calls the matching fail method.
 * requestHomeData is the one method that reshapes data, flattening a category-keyed map into a
 * single list. No state is kept between calls besides the view reference.
 */
package com.ym.orchard.page.home.presenter

import android.text.TextUtils
import android.util.Log
import com.ym.orchard.page.home.contract.HomeContentContract
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.net.model.data.RewardsNumEntity
import com.renlabex.cms.utils.SettingPreference

class NovelShopPresenter(private val mView: HomeContentContract.View) : HomeContentContract.Presenter {

    override fun intentActivity() {

    }

    override fun requestHomeData() {
        ApiClient.homeDataApi
            .getHomeData()
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<Map<String, List<NovelEntity>>>() {
                override fun onSuccess(result: Map<String, List<NovelEntity>>?) {
                    Log.d("glc", " size" + result?.size)
                    // A null or empty map is treated exactly like a network failure, so the view
                    // hears getHomeDataFail in both cases.
                    if (result != null && result.size > 0) {
                        val listH = ArrayList<NovelEntity>()
                        val listV = ArrayList<NovelEntity>()
                        var category = ""
                        // Walks the map in its own iteration order, stamping each novel with the
                        // key it was grouped under and appending it to listV. For example,
                        // {"a":[n1,n2],"b":[n3]} yields listV = [n1(a), n2(a), n3(b)].
                        for (entry in result.entries) {
                            if (TextUtils.isEmpty(category)) {
                                category = entry.key
                            }
                            // A category whose value is null throws a NullPointerException here,
                            // inside onSuccess.
                            for (novel in entry.value!!) {
                                novel.category = entry.key
                            }
                            listV.addAll(entry.value!!)
                        }
                        // listH is passed exactly as created above, while listV carries every
                        // novel from every category.
                        mView.setHomeNovelData(listH, listV)
                    } else {
                        mView.getHomeDataFail()
                    }
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    mView.getHomeDataFail()
                }
            })
    }

    override fun requestHomeBanner(slotId: String) {
        val adUrl = "https://api.novel-host.example/v2/ads?slotId=$slotId"
        ApiClient.homeDataApi
            .getHomeBannerData(slotId)
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<List<NovelEntity>>() {
                // The banner list is forwarded unchanged, with no null or empty check.
                override fun onSuccess(result: List<NovelEntity>) {
                    mView.getHomeBannerSuc(result)
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    mView.getHomeBannerFail()
                }
            })
    }

    override fun requestCollectDeleteData(novelIds: String?) {
        val map = LinkedHashMap<String, Any?>()
        map["appKey"] = SettingPreference.getAppWallAppKey()
        map["uid"] = SettingPreference.getUid()
        map["novelIds"] = novelIds
        // deleteCollectData receives only novelIds. The returned entity, possibly null, goes to
        // the view as is.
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

    override fun getRewardsNum() {
        ApiClient.novelDataApi
            .getRewardsNum("https://api.novel-host.example/v1/coin/count")
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<RewardsNumEntity>() {
                override fun onSuccess(result: RewardsNumEntity) {
                    println("获取奖励数量 onSuccess result:$result")
                    // Of the whole entity, which is only printed, the view receives just
                    // countCoins.
                    mView.callbackRewardsNumSuc(result.countCoins)
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    // e may be null; Kotlin's Any?.toString() yields "null" in that case rather
                    // than throwing.
                    println("onFailure Throwable:" + e.toString())
                    println("onFailure code:$code")
                    mView.callbackRewardsNumFail()
                }
            })
    }
}
