/*
 * Supplies a dialog button listener whose click runs no code; SettingMoreActivity uses it for the
 * 取消 button of the logout prompt.
 */
package com.ym.orchard.page.user.activity

import android.content.DialogInterface

/**
 * 点击取消，丢掉登出动作
 */
object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) {
    }
}
