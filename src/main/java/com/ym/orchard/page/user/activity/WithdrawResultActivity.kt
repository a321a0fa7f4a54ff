/*
 * Shows the outcome of a withdrawal or recharge from intent extras. The status extra picks the
 * title and icon, type picks the amount label and text, and desc is shown unchanged. The close
 * button and the toolbar arrow both end in finish, which first opens the main screen when the
 * forced-login flag is set.
 */
package com.ym.orchard.page.user.activity

import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View

import com.ym.orchard.R
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.common.Constant
import kotlinx.android.synthetic.main.activity_withdraw_result.*

/**
 * 提现状态
 */

class WithdrawResultActivity : BaseActivity() {


    override fun layoutID(): Int {
        return R.layout.activity_withdraw_result
    }

    override fun init() {
        initToolbar()
        // Status may be null; TextUtils.equals accepts that, and any value other than "1", "2" or
        // "3" leaves the title empty and the icon 0.
        val status = intent.getStringExtra("status")//1成功  2审核中  3失败
        val desc = intent.getStringExtra("desc") ?: ""
        val cash = intent.getStringExtra("cash") ?: ""
        val type = intent.getStringExtra("type") ?: ""

        var title = ""
        var icon = 0
        when {
            TextUtils.equals("3", status) -> {
                title = "提现失败"
                icon = R.drawable.icon_withdraw_result_fail
            }
            TextUtils.equals("1", status) -> {
                title = "提现成功"
                icon = R.drawable.icon_withdraw_result_suc
            }
            TextUtils.equals("2", status) -> {
                title = "审核中"
                icon = R.drawable.icon_withdraw_result_wait
            }
        }

        // With icon still 0, an unknown status clears the background instead of loading a
        // drawable.
        id_activity_withdraw_result_icon.setBackgroundResource(icon)
        id_activity_withdraw_result_title.text = title

        // Types "3" and "4" count as a recharge; type "4" shows the fixed Q币 text instead of the
        // cash, while type "1" with cash "10" reads 提现金额 and ¥10.
        id_activity_withdraw_result_cash_title.text = if (TextUtils.equals(type, "4") || TextUtils.equals(type, "3")) "充值金额" else "提现金额"
        id_activity_withdraw_result_num.text = if (TextUtils.equals(type, "4")) "Q币" else "¥$cash"

        id_activity_withdraw_result_desc.text = desc

        id_activity_withdraw_result_close.setOnClickListener {
            finish()
        }
    }

    private fun initToolbar() {
        val coordinatorLayout = findViewById<CoordinatorLayout>(R.id.coordinatorlayout)
        // The layout may lack this view, so it is only changed when found.
        if (coordinatorLayout != null) {
            coordinatorLayout.fitsSystemWindows = true
        }

        val collapsingToolbarLayout = findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)
        collapsingToolbarLayout?.visibility = View.VISIBLE
        val toolbar = findViewById<Toolbar>(R.id.id_activity_withdraw_result_toolbar)
        toolbar.title = ""
        setSupportActionBar(id_activity_withdraw_result_toolbar)
        id_activity_withdraw_result_toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    // When Constant.force_login is 1, the main activity is opened and the flag is reset to 0
    // before this screen closes, so the jump happens once per set flag.
    override fun finish() {
        if (Constant.force_login == 1) {
            JumpUtils.intentMainActivity(this)
            Constant.force_login = 0
        }

        super.finish()
    }
}
