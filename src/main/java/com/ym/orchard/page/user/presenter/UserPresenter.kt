/*
 * Keeps the stored user profile in step with the server: it fetches and saves the profile whenever
 * requestUserInfo is called or an "update_user_info" event arrives on RxBus, and it binds an
 * invite code with toast feedback. The bus subscription is made in the constructor, so listening
 * starts as soon as the presenter exists, and destory must be called to unregister it.
 */
package com.ym.orchard.page.user.presenter

import android.text.TextUtils
import com.ym.orchard.page.user.contract.UserContract
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.data.UserInfoEntity
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class UserPresenter(private val mView: UserContract.View) : UserContract.Presenter{

    /**
     * The same Observable instance is handed back in destory so that unregister matches this
     * registration.
     */
    private val mUpdateUserInfoObservable: Observable<Int> = RxBus.get().register("update_user_info",Int::class.java)


    init {
        // The Int payload is ignored: any event triggers a fresh fetch on the main thread, and the
        // empty error handler drops bus errors.
        mUpdateUserInfoObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    requestUserInfo()
                },{ }
        )

    }

    override fun requestUserInfo() {
        ApiClient.userApi.getUserInfo()
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object :BaseObserver<UserInfoEntity>(){
                    override fun onSuccess(result: UserInfoEntity) {
                        // A missing uid is reported as failure and nothing is saved, so stored
                        // data is only replaced by a profile that has a uid.
                        if (TextUtils.isEmpty(result.uid))
                            mView.updataUserInfoFaild()
                        else{
                            result.apply {
                                saveUserInfo(this)
                                mView.updataUserInfoSuc()
                            }
                        }
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                        mView.updataUserInfoFaild()
                    }
                })
    }

    override fun bindInviteCode(code: String) {
        ApiClient.userApi.bindInviteCode(code)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object :BaseObserver<Any>(){
                    override fun onSuccess(result: Any?) {
                        Utils.showToast(AppliContext.get(),"补填成功")
                        mView.bindInviteCodeSuc()
                    }

                    // Only code "105" shows the server message; on failure the view gets no
                    // callback, just a toast.
                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        if (TextUtils.equals(code,"105")){
                            Utils.showToast(AppliContext.get(),errorMsg)
                        }else{
                            Utils.showToast(AppliContext.get(),"补填失败")
                        }
                    }
                })
    }

    fun saveUserInfo(result: UserInfoEntity) {
        // Logs the stored data before and after the save so the change shows up in the output.
        println("-saveUserInfo------------${SettingPreference.getUserInfoData()}")
        SettingPreference.saveUserInfo(result)
        println("-saveUserInfo------------${SettingPreference.getUserInfoData()}")
    }

    /**
     * Call when the view goes away; until then each bus event still triggers requestUserInfo and a
     * view update.
     */
    override fun destory() {
        RxBus.get().unregister("update_user_info",mUpdateUserInfoObservable)
    }

}
