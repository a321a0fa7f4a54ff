/*
 * Handles sign-in either by SMS code or by a token and openid pair sent to wxLogin. requestCode
 * only asks for a code. Both login methods then share one chain: check the returned token, store
 * it with SettingPreference.setToken, copy newAwardFlag into Constant, and call getUserInfo.
 * getUserInfo checks the uid, records it with EventUtils.login, saves the user and finally calls
 * loginSuc. Every branch of this chain ends in either loginSuc or loginFaild.
 */
package com.ym.orchard.page.user.presenter

import android.text.TextUtils
import com.ym.orchard.page.user.contract.LoginContract
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.data.UserInfoEntity
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.SettingPreference

class LoginPresenter(private val mView: LoginContract.View) : LoginContract.Presenter {

    override fun requestCode(phone: String) {
        ApiClient.userApi.requestCode(phone).compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<Any>() {
                    public override fun onSuccess(result: Any?) {
                        // The response body is ignored; reaching onSuccess is enough.
                        mView!!.requestCodeSuc()
                    }

                    public override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        // only code "105" passes the server message through
                        val message = if (!TextUtils.equals("105", code)) "发送失败" else errorMsg
                        mView!!.requestCodeFaild(message)

                    }

                })
    }
    override fun getUserInfo(token: String?, openid: String?) {

    }

    override fun getWxLoginToken(token: String?, openid: String?) {
        ApiClient.userApi.wxLogin(token,openid).compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<UserInfoEntity>() {
                    public override fun onSuccess(result: UserInfoEntity) {
                        val token = result.token
                        // TextUtils.isEmpty treats a null or empty token alike, so either one is a
                        // failed login even though the request itself succeeded.
                        if (TextUtils.isEmpty(token)) {
                            mView!!.loginFaild("登录失败")
                        } else {
                            // The token is stored and newAwardFlag copied before getUserInfo
                            // starts its request. The view hears nothing until that second request
                            // ends.
                            SettingPreference.setToken(token)
                            Constant.newAwardFlag = result.newAwardFlag
                            getUserInfo()
                        }
                    }

                    public override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                        // Example: code "105" with errorMsg "x" shows "x"; any other code, such as
                        // "500", shows the fixed 登录失败 text.
                        val message = if (!TextUtils.equals("105", code)) "登录失败" else errorMsg
                        mView!!.loginFaild(message)
                    }

                })
    }

    override fun requestCodeLogin(phone: String, code: String) {
        ApiClient.userApi.requestCodeLogin(phone, code).compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<UserInfoEntity>() {
                    public override fun onSuccess(result: UserInfoEntity) {
                        val token = result.token
                        if (TextUtils.isEmpty(token)) {
                            mView!!.loginFaild("登录失败")
                        } else {
                            // Same steps as getWxLoginToken, only with newAwardFlag set before the
                            // token is stored.
                            Constant.newAwardFlag = result.newAwardFlag
                            SettingPreference.setToken(token)
                            getUserInfo()
                        }
                    }

                    public override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                        val message = if (!TextUtils.equals("105", code)) "登录失败" else errorMsg
                        mView!!.loginFaild(message)
                    }

                })
    }

    /**
     * Second step of both login paths. It reports success only when the fetched user has a uid.
     */
    fun getUserInfo() {
        ApiClient.userApi.getUserInfo().compose(RxSchedulers.observableIO2Main()).subscribe(object : BaseObserver<UserInfoEntity>() {
            override fun onSuccess(result: UserInfoEntity) {
                val uid = result.uid
                if (TextUtils.isEmpty(uid)) {
                    mView!!.loginFaild("登录失败")
                } else {
                    // EventUtils.login and saveUserInfo both run before loginSuc, so the view is
                    // told only after the user has been recorded.
                    EventUtils.login(uid)
                    saveUserInfo(result)
                    mView!!.loginSuc()
                }
            }

            override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                val message = if (!TextUtils.equals("105", code)) "登录失败" else errorMsg
                mView!!.loginFaild(message)
            }
        })
    }

    fun saveUserInfo(result: UserInfoEntity) {
        SettingPreference.saveUserInfo(result)
    }
}
