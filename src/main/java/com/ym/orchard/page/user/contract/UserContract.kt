/*
 * Defines the user screen contract for refreshing user info, binding an invite code, and a
 * teardown call.
 */
package com.ym.orchard.page.user.contract

class UserContract {

    interface View{
        fun updataUserInfoSuc()
        fun updataUserInfoFaild()
        fun bindInviteCodeSuc()
    }

    interface Presenter{
        fun requestUserInfo()
        fun destory()
        fun bindInviteCode(code: String)
    }

}
