/*
 * Settings screen that wires each row to an action: going back, opening NovelWebviewActivity for
 * the about page or feedback, opening MessageActivity, checking for updates through
 * UpdateVersionManager, showing a toast, or logging out. Logout first goes through a confirmation
 * dialog built by bindDialog. Only the 继续退出 button calls logout, which clears the stored uid,
 * token and user info, sets Constant.force_login to 1, closes this screen and posts 2 as the
 * "open_main_page" RxBus event. onResume and onPause report the page to Umeng's MobclickAgent.
 */
package com.ym.orchard.page.user.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.umeng.analytics.MobclickAgent
import com.ym.orchard.R
import com.ym.orchard.util.down.UpdateVersionManager
import com.ym.orchard.utils.webview.NovelWebviewActivity
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.common.Constant
import com.renlabex.cms.contract.NetConfig
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils

/**
 * 设置
 */
class SettingMoreActivity : BaseActivity() {
    override fun layoutID() = R.layout.activity_setting_more

    override fun init() {

        val backText = findViewById<ImageView>(R.id.item_setting_back_img)
        backText?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        val logout = findViewById<TextView>(R.id.id_activity_settingmore_logout)
        logout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                bindDialog()
            }

        })
        val aboutMananager = findViewById<RelativeLayout>(R.id.id_activity_settingmore_edituserdata_layout)
        aboutMananager?.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(p0: android.view.View?) {
                val intent = Intent()
                intent.setClass(this@SettingMoreActivity, NovelWebviewActivity::class.java)
                intent.putExtra("url", NetConfig.Other.ABOUT_US_URL)
                // Only the about page passes isHiedTitleBar true; the feedback page passes action
                // "1" instead.
                intent.putExtra("isHiedTitleBar", true)
                intent.putExtra("title", "关于我们")
                startActivity(intent)
            }
        })

        val resetPDW = findViewById<RelativeLayout>(R.id.id_activity_settingmore_resetpdw)
        resetPDW?.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(p0: android.view.View?) {
                val intent = Intent()
                intent.setClass(this@SettingMoreActivity, NovelWebviewActivity::class.java)
                intent.putExtra("url", NetConfig.Other.HELP_AND_FEEDBACK_URL)
                intent.putExtra("title", "意见反馈")
                intent.putExtra("action", "1")
                startActivity(intent)
            }
        })


        val message = findViewById<RelativeLayout>(R.id.id_activity_settingmore_message)
        message?.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(p0: android.view.View?) {
                // MessageActivity gets the same title and action extras as the feedback web page.
                val intent = Intent(this@SettingMoreActivity, MessageActivity::class.java)
                intent.putExtra("title", "意见反馈")
                intent.putExtra("action", "1")
                startActivity(intent)
            }
        })

        // One manager is created per screen with this activity, and every click on the version row
        // reuses it through CheckUpdateClickListener.
        val checkUpdateManager = UpdateVersionManager(this)
        val checkVersion = findViewById<RelativeLayout>(R.id.id_activity_settingmore_version)
        checkVersion?.setOnClickListener(CheckUpdateClickListener(checkUpdateManager))

        val score = findViewById<RelativeLayout>(R.id.id_activity_settingmore_score)
        score?.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(p0: android.view.View?) {
                // This row only shows the 清除完成 toast; no data is cleared here.
                Utils.showToast(this@SettingMoreActivity, "清除完成")
            }

        })
    }

    private fun bindDialog() {
        val builder = Utils.createAlertDialog(this)
        builder.setTitle("注意")
        builder.setMessage("您确定登出账户吗")
        // The labels are crossed over the button roles. The positive button reads 取消 and runs
        // nothing through CancelClickListener, while the negative button 继续退出 is the one that logs
        // out.
        builder.setPositiveButton("取消", CancelClickListener)
        builder.setNegativeButton("继续退出", object : android.content.DialogInterface.OnClickListener {
            override fun onClick(p0: android.content.DialogInterface, p1: Int) {
                logout()
            }
        })
        // Dismissing the dialog with Back leaves the account logged in.
        builder.setCancelable(true)
        builder.show()
    }

    private fun logout() {
        // The in-memory uid is cleared along with the stored uid, token and user info, so neither
        // the cached nor the persisted values still name the old account.
        Constant.Param.uid = ""
        SettingPreference.setUid("")
        SettingPreference.setToken("")
        SettingPreference.saveUserInfo(null)
        // force_login is set before finish and before the event is posted, so the credentials are
        // cleared and the flag is set by the time open_main_page is sent with 2.
        Constant.force_login = 1
        finish()
        RxBus.get().post("open_main_page", 2)
    }


    override fun onResume() {
        super.onResume()
        // MobclickAgent.onResume and onPause are called as a pair on every visit, so Umeng can
        // time this page's session.
        MobclickAgent.onResume(applicationContext)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(applicationContext)
    }

}
