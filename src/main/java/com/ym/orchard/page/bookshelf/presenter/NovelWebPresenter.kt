/*
 * Sends reward, ad-task, user-info and collection-delete requests for the novel web page and
 * reports each outcome back to the view. Every request is composed with
 * RxSchedulers.observableIO2Main before subscribing, and its BaseObserver turns the response into
 * a call on the matching view success or failure method. Apart from the view reference the
 * presenter keeps no state, so the requests are independent and can be made in any order.
 */
package com.ym.orchard.page.bookshelf.presenter

import android.text.TextUtils
import com.ym.orchard.page.bookshelf.contract.NovelWebConract
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelRewardEntity
import com.renlabex.cms.net.model.data.UserInfoEntity
import com.renlabex.cms.utils.SettingPreference
import java.util.LinkedHashMap

class NovelWebPresenter(private val mView: NovelWebConract.View): NovelWebConract.Presenter {

    /**
     * Builds an ordered map of uid, package, app key, the fixed action "1", play time, an empty
     * callback and the unit label, then posts it to the coin record endpoint; a successful result
     * reaches callbackSuc unchanged.
     */
    override fun requstRewards(imei: String?, pkg: String?, playTime:Int?) {
        val uid = SettingPreference.getUid()
        val params = LinkedHashMap<String, String?>()
        params["uid"] = uid
        params["pkg"] = pkg
        params["appKey"] = SettingPreference.getAppWallAppKey()
        params["action"] = "1"
        // Concatenating with an empty string always yields text: a playTime of 30 gives "30", and
        // a null playTime gives "null" rather than leaving the key out.
        params["playTime"] = "" + playTime
        params["callback"] = ""
        params["unit"] = "金币"   // 计量单位

        // The cast to Map<String, String> is unchecked, so a null uid or pkg stays in the map as a
        // null value.
        ApiClient.novelDataApi.completRewards(
                "https://rewards.example/v1/coin/record/call",
                params as Map<String, String>
        ).compose(RxSchedulers.observableIO2Main()).subscribe(object : BaseObserver<NovelRewardEntity>() {
            override fun onSuccess(result: NovelRewardEntity?) {
                println("添加奖励 onSuccess result:$result")
                mView.callbackSuc(result)
            }
            // Every failure maps to callbackFail with no arguments whatever its code; the
            // throwable, code and message reach only standard output.
            override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                println("onFailure Throwable:" + e?.toString())
                println("onFailure code:$code")
                println("onFailure errorMsg:$errorMsg")
                mView.callbackFail()
            }
        })
    }

    /**
     * Reports an ad task as completed; the result is only logged, so the view receives a bare
     * success or failure signal.
     */
    override fun requstTask(time: String?, url: String?) {
        println("任务完成 requstTask")
        val params = LinkedHashMap<String, String?>()
        params["appKey"] = SettingPreference.getAppWallAppKey()
        params["uid"] = SettingPreference.getUid()
        ApiClient.novelDataApi.completeAdTask()
                .compose(RxSchedulers.observableIO2Main()).subscribe(object : BaseObserver<Any>() {
            override fun onSuccess(result: Any?) {
                println("任务完成 onSuccess result:$result")
                mView.callbackTaskSuc()
            }
            override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                println("onFailure Throwable:" + e?.toString())
                println("onFailure code:$code")
                mView.callbackTaskFail()
            }
        })
    }

    /**
     * A response whose uid is null or empty counts as a failure and is not saved; only a non-empty
     * uid leads to updataUserInfoSuc and then saveUserInfo.
     */
    override fun requestUserInfo() {
        ApiClient.userApi.getUserInfo()
                .compose(RxSchedulers.observableIO2Main()).subscribe(object : BaseObserver<UserInfoEntity>() {
                    override fun onSuccess(result: UserInfoEntity) {
                        if (TextUtils.isEmpty(result.uid)) {
                            mView.updataUserInfoFaild()
                        } else {
                            // The view is notified before the preference write, so while
                            // updataUserInfoSuc runs the stored user data still holds the previous
                            // value.
                            mView.updataUserInfoSuc()
                            saveUserInfo(result)
                        }
                    }
                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                        mView.updataUserInfoFaild()
                    }
                })
    }

    /**
     * Logs the stored user data before and after saving, so the two lines show what the write
     * replaced.
     */
    fun saveUserInfo(result: UserInfoEntity) {
        println("-saveUserInfo------------" + SettingPreference.getUserInfoData())
        SettingPreference.saveUserInfo(result)
        println("-saveUserInfo------------" + SettingPreference.getUserInfoData())
    }

    /**
     * Passes novelIds to deleteCollectData as given, possibly null; a success result goes to
     * getCollectDeleteDataSuc and any failure to getCollectDeleteDataFail.
     */
    override fun requestCollectDeleteData(novelIds: String?) {
        val params = LinkedHashMap<String, String?>()
        params["appKey"] = SettingPreference.getAppWallAppKey()
        params["uid"] = SettingPreference.getUid()
        params["novelIds"] = novelIds
        ApiClient.collectDeleteDataApi.deleteCollectData(novelIds)
                .compose(RxSchedulers.observableIO2Main()).subscribe(object : BaseObserver<NovelCollectEntity>() {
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
