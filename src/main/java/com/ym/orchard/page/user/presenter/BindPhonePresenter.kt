/*
 * Binds a phone number in two calls: sendCode asks the server for a verification code, and submit
 * sends the number together with the code the user received. Each request is composed with
 * RxSchedulers.observableIO2Main() and answered through a BaseObserver. That observer calls one
 * view method for success and one for failure. The presenter holds nothing but the view.
 */
package com.ym.orchard.page.user.presenter

import com.ym.orchard.page.user.contract.BindPhoneContract
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.data.UserInfoEntity

class BindPhonePresenter(private val mView: BindPhoneContract.View) : BindPhoneContract.Presenter {
    override fun sendCode(phoneNo:String){
        // The response body is ignored; reaching onSuccess is enough to report that the code was
        // sent.
        ApiClient.userApi.requestCode(phoneNo).compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<Any>() {
                    public override fun onSuccess(result: Any?) {
                        mView?.sendCodeSuc()
                    }

                    public override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        mView?.sendCodeFaild()

                    }

                })
    }

    override fun submit(phoneNo:String,code: String) {
        ApiClient.userApi.bindPhone(phoneNo,code).compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<UserInfoEntity>() {
                    public override fun onSuccess(result: UserInfoEntity?) {
                        // A success with no UserInfoEntity body counts as a failed bind, so the
                        // view gets submitFaild just as it does on a request error.
                        if (null!=result){
                            mView?.submitSuc()

                        }else{
                            mView?.submitFaild()

                        }
                    }

                    public override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        mView?.submitFaild()

                    }

                })
    }



    }
