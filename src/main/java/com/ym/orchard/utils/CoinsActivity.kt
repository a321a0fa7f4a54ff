/*
 * Shows a reading-reward dialog with the coin amount from the "coins" extra (0 if it is absent),
 * posts "update_user_info" on RxBus, and then finishes at once. before() makes the status bar
 * transparent first.
 */
package com.ym.orchard.utils

import android.app.Activity

import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.CenterDialog
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.utils.StatusBarUtils

class CoinsActivity : BaseActivity() {
    override fun before() {
        super.before()
        StatusBarUtils.transportStatus(this as Activity, resources.getColor(R.color.transparent))
    }
    override fun layoutID(): Int {
        return R.layout.activity_coins
    }

    override fun init() {
        val content = "阅读奖励  金币+" + intent.getIntExtra("coins", 0)
        CenterDialog.showCoinsDialog(this, content)
        RxBus.get().post("update_user_info", 0)
        finish()
    }
}
