/*
 * Shows the launch screen. On first run the privacy dialog must be clicked before the presenter
 * checks permissions. When the permissions page returns, getAppConfig follows unless the result
 * code is 1. The presenter then either hands over a ready ad view or an API ad, which is shown
 * with a five-step countdown on the skip label before intentView opens the main screen and
 * finishes. isPause records that an ad is on screen, so coming back to the activity moves straight
 * on, while onPause cancels the shared RxTimerUtil timer.
 */
package com.ym.orchard.page.splash

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.umeng.analytics.MobclickAgent
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.CenterDialog
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.ad.upload.Utils.AdUpload
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.common.Constant
import com.renlabex.cms.utils.RxTimerUtil
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils
import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : BaseActivity(), SplashContract.View {

    private var mPresenter: SplashContract.Presenter? = null
    // Set when an ad is on screen; onResume reads it to skip ahead and then clears it.
    private var isPause = false
    // Steps left on the countdown. It starts at 5 and loses one on each tick of the timer in
    // loadApiAd.
    private var pos: Int = 5

    override fun before() {
        super.before()
        // On Android P and later the window may draw into the display cutout on short edges, so
        // the splash fills notched screens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val window = window
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
    }

    override fun init() {
        // When the activity is not the root of its task, it closes at once instead of running the
        // launch flow again.
        if (!isTaskRoot) {
            finish()
            return
        }
        fullScreen(this)
        mPresenter = SplashPresenter(this, this)
    }

    override fun layoutID(): Int = R.layout.activity_splash

    override fun data() {
        super.data()
        // The privacy dialog holds back the permission check until it is clicked. The flag is
        // cleared first, so later launches skip the dialog.
        if (SettingPreference.isFirstPPD()) {
            CenterDialog.showPrivacyProtocol(this, object : View.OnClickListener {
                override fun onClick(view: View?) {
                    SettingPreference.setFirstPPD(false)
                    mPresenter?.checkPermissions()
                }
            })
        } else {
            mPresenter?.checkPermissions()
        }
    }

    override fun jumpPage() {
        intentView()
    }

    override fun onResume() {
        super.onResume()
        hideNavigationBar()
        MobclickAgent.onResume(applicationContext)
        // Returning after an ad was shown, for example after an ad click opened another screen,
        // goes straight to the next page.
        if (isPause) {
            jumpPage()
        }
        isPause = false
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(applicationContext)
        // The countdown is cancelled while the activity is paused; onResume then uses isPause to
        // move on instead.
        RxTimerUtil.cancel()
    }

    override fun jumpPermissionsPage() {
        val intent = Intent(this@SplashActivity, PermissionsActivity::class.java)
        intent.putExtra(PermissionsActivity.EXTRA_PERMISSIONS, SplashPresenter.PERMISSIONS)
        ActivityCompat.startActivityForResult(
                this@SplashActivity, intent, Constant.REQUEST_CODE_ASK_PERMISSIONS, null
        )
    }

    override val destroyed: Boolean
        get() = isDestroyed

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 1 from the permissions page closes the splash. Any other result, and any
        // other request code, continues with getAppConfig.
        when (requestCode) {
            Constant.REQUEST_CODE_ASK_PERMISSIONS -> {
                if (resultCode == 1) {
                    finish()
                } else {
                    mPresenter?.getAppConfig()
                }
            }
            else -> {
                mPresenter?.getAppConfig()
            }
        }
    }

    private fun fullScreen(activity: Activity) {
        // On Lollipop and later, content lays out behind a transparent status bar. KitKat only
        // gets the translucent status flag, and older versions are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = activity.window
                val decorView = window.decorView
                decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
            } else {
                val window = activity.window
                val attributes = window.attributes
                val flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                attributes.flags = attributes.flags or flagTranslucentStatus
                window.attributes = attributes
            }
        }
    }

    override fun setToutiaoView(toutiaoView: View) {
        // Marks the ad as shown so that returning here moves on. Any earlier content of the ad
        // container is replaced by the given view.
        isPause = true
        id_activity_splash_ad_layout?.removeAllViews()
        id_activity_splash_ad_layout?.addView(toutiaoView)
    }

    fun intentView() {
        // When force_login is 1, the main screen opens only for a logged-in user, and the flag is
        // reset to 0. Otherwise the main screen opens directly. The splash finishes in every case.
        if (Constant.force_login == 1) {
            if (JumpUtils.isLogin()) {
                Constant.force_login = 0
                JumpUtils.intentMainActivity(this)
            }
        } else {
            JumpUtils.intentMainActivity(this)
        }
        finish()
    }

    override fun loadApiAd(data: NewsEntity) {
        // images is nullable, so a missing list counts as size 0 and nothing is shown.
        if ((data.images?.size ?: 0) > 0){
            id_activity_splash_ad_img?.visibility = View.VISIBLE
            id_activity_splash_skip?.visibility = View.VISIBLE
            AdUpload.onAdImpression(data)
            Glide.with(this)
                    .load(data.images!![0])
                    .into(id_activity_splash_ad_img)
            id_activity_splash_ad_img?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Open type 6 also leaves the splash before the ad's own jump and the click
                    // report run.
                    if (data.opentype == 6) {
                        jumpPage()
                    }
                    JumpUtils.adJump(data)
                    AdUpload.onAdClick(data)
                }

            })
            id_activity_splash_skip?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    RxTimerUtil.cancel()
                    jumpPage()
                }
            })
            // Each touch is passed to Utils.setTouchMacro with the ad. Returning false leaves the
            // event unconsumed, so the click listener still fires.
            id_activity_splash_ad_img?.setOnTouchListener { v, event ->
                Utils.setTouchMacro(v, event, data)
                false
            }

            isPause = true
            // With pos starting at 5, the first four ticks show 4, 3, 2 and 1. The fifth tick
            // shows 0, jumps to the next page and cancels the timer.
            RxTimerUtil.interval(1000) { number ->
                pos--
                if (pos <= 0) {
                    id_activity_splash_skip?.text = "跳转(0)"
                    jumpPage()
                    RxTimerUtil.cancel()
                } else {
                    id_activity_splash_skip?.text = "跳转($pos)"
                }
            }
        }
    }

    companion object {
        const val SPLASH_GENDER_SWITCH_RESULT_CODE = 0xAA
    }

}
