/*
 * Defines the login contract, where the presenter requests a code, logs in by phone and code, or
 * uses a token and openid, and the view receives results.
 */
package com.ym.orchard.page.user.contract

class LoginContract {

    interface View{
        fun requestCodeSuc()
        fun requestCodeFaild(msg: String?)
        fun loginSuc()
        fun loginFaild(msg: String)
    }

    interface Presenter{
        fun requestCode(phone: String)
        fun getWxLoginToken(token: String?, openid: String?)
        fun getUserInfo(token: String?, openid: String?)
        fun requestCodeLogin(phone: String, code: String)
    }

}
