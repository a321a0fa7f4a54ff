/*
 * Drives the login screen through the network user API: one method sends an SMS code, and four
 * login routes (WeChat token, SMS code, password, one-key) each obtain a token, store it in
 * SettingPreference and then chain into getUserInfo. getUserInfo fetches the profile, saves it and
 * reports success to the view only when a uid comes back, so a token alone never finishes a login.
 * Every request runs on the IO scheduler and delivers its callbacks on the main thread via
 * observableIO2Main. Failures follow one rule: the server's error message reaches the view only
 * when the code equals "105", otherwise a fixed message replaces it.
 */
package com.ym.orchard.page.user.presenter

import android.content.Context
import android.text.TextUtils
import com.ym.orchard.page.user.contract.NewLoginContract
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.data.UserInfoEntity
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils

class NewLoginPresenter(private val mView: NewLoginContract.View, private val context: Context) : NewLoginContract.Presenter{

    /**
     * Only signals the view on success; the response body is ignored, so success just means
     * BaseObserver did not report a failure.
     */
    override fun requestCode(phone: String) {
        ApiClient.userApi.requestCode(phone)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<Any>(){
                    override fun onSuccess(result: Any?) {
                        mView.smsCodeSuccess()
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        var msg = errorMsg
                        // Only code "105" keeps the server's errorMsg; any other code, including
                        // null, swaps in the fixed send-failure text, since TextUtils.equals(null,
                        // "105") is false.
                        if (!TextUtils.equals(code, "105")) {
                            msg = "发送失败"
                        }
                        mView.smsCodeFaild(msg)
                    }
                })
    }

    /**
     * A successful response is not yet a login: the token is checked, stored, and only the later
     * getUserInfo result decides between loginSuc and loginFaild.
     */
    override fun wxLogin(token: String, openid: String) {
        ApiClient.userApi.wxLogin(token, openid)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<UserInfoEntity>(){
                    override fun onSuccess(result: UserInfoEntity) {
                        result.token.apply {
                            // An empty or null token counts as a failed login even though the
                            // request itself succeeded.
                            if (TextUtils.isEmpty(this)) {
                                mView.loginFaild("登录失败")
                            } else {
                                // The award flag is copied into the shared Constant here and in
                                // codeLogin, while passwordLogin and oneKeyLogin leave it as it
                                // was.
                                Constant.newAwardFlag = result.newAwardFlag
                                SettingPreference.setToken(this)
                                getUserInfo()
                            }
                        }
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                        var msg = errorMsg
                        if (!TextUtils.equals(code, "105")) {
                            msg = "登录失败"
                        }
                        mView.loginFaild(msg)
                    }
                })
    }

    /**
     * Final step of every login route; on success it saves the entity, logs the login event with
     * the uid and then calls loginSuc, so the profile is stored before the view hears of success.
     */
    override fun  getUserInfo() {
        ApiClient.userApi.getUserInfo()
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<UserInfoEntity>() {
                    override fun onSuccess(result: UserInfoEntity) {
                        result.uid.let {
                            // A response without a uid fails the login even though an earlier
                            // route may already have stored a token.
                            if (TextUtils.isEmpty(it)) {
                                mView.loginFaild("登录失败")
                            } else {
                                saveUserInfo(result)
                                EventUtils.login(it)
                                mView.loginSuc()
                            }
                        }

                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                        var msg = errorMsg
                        if (!TextUtils.equals(code, "105")) {
                            msg = "登录失败"
                        }
                        mView.loginFaild(msg)
                    }
                })
    }

    /**
     * Same flow as wxLogin, with the phone number and SMS code as the credentials.
     */
    override fun codeLogin(phone: String, code: String) {
        ApiClient.userApi.requestCodeLogin(phone, code)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<UserInfoEntity>(){
                    override fun onSuccess(result: UserInfoEntity) {
                        result.token.apply {
                            if (TextUtils.isEmpty(this)) {
                                mView.loginFaild("登录失败")
                            } else {
                                Constant.newAwardFlag = result.newAwardFlag
                                SettingPreference.setToken(this)
                                getUserInfo()
                            }
                        }
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                        var msg = errorMsg
                        if (!TextUtils.equals(code, "105")) {
                            msg = "登录失败"
                        }
                        mView.loginFaild(msg)
                    }
                })
    }

    override fun passwordLogin(phone: String, pdw: String) {
        // Sends the hash from Utils.md5 instead of the raw password.
        ApiClient.userApi.passLogin(phone, Utils.md5(pdw))
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<UserInfoEntity>(){
                    override fun onSuccess(result: UserInfoEntity) {
                        result.token.apply {
                            if (TextUtils.isEmpty(this)) {
                                mView.loginFaild("登录失败")
                            } else {
                                // Stores the token with setToken like the SMS and WeChat routes,
                                // but does not touch Constant.newAwardFlag.
                                SettingPreference.setToken(this)
                                getUserInfo()
                            }
                        }
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                        // Writes an empty token before reporting the failure; wxLogin, codeLogin
                        // and getUserInfo skip this step on their failures.
                        SettingPreference.saveToken("")
                        var msg = errorMsg
                        if (!TextUtils.equals(code, "105")) {
                            msg = "登录失败"
                        }
                        mView.loginFaild(msg)
                    }
                })
    }

    /**
     * Takes no credentials from the caller, and stores the token with saveToken where the other
     * routes use setToken.
     */
    override fun oneKeyLogin() {
        ApiClient.userApi.oneKeyLogin()
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<UserInfoEntity>(){
                    override fun onSuccess(result: UserInfoEntity) {
                        result.token.apply {
                            if (TextUtils.isEmpty(this)) {
                                mView.loginFaild("登录失败")
                            } else {
                                SettingPreference.saveToken(this)
                                getUserInfo()
                            }
                        }
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                        SettingPreference.saveToken("")
                        var msg = errorMsg
                        if (!TextUtils.equals(code, "105")) {
                            msg = "登录失败"
                        }
                        mView.loginFaild(msg)
                    }
                })
    }

    /**
     * Reached from getUserInfo only after the uid check passes, so this path never saves an entity
     * without a uid.
     */
    fun saveUserInfo(result: UserInfoEntity){
        SettingPreference.saveUserInfo(result)
    }
}
