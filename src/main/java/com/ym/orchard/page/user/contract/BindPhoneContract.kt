/*
 * Declares the view callbacks and presenter calls for binding a phone number using a sent
 * verification code.
 */
package com.ym.orchard.page.user.contract

class BindPhoneContract {

    interface View{
        fun sendCodeSuc()
        fun sendCodeFaild()
        fun submitSuc()
        fun submitFaild()
    }

    interface Presenter{
        fun submit(phoneNo: String, code: String)
        fun sendCode(phoneNo: String)
    }

}
