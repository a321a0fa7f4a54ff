/*
 * checkPermissions is the entry point: it either sends the view to the permissions page or starts
 * the config request. Success and failure of the config request both lead to the splash ad
 * request. Each result of the ad request calls loadApiAd or jumpPage on the view, unless the view
 * is already destroyed. The saved config sets splashSlotId, which the ad step depends on, so the
 * order of these calls matters.
 */
package com.ym.orchard.page.splash

import android.app.Activity
import android.text.TextUtils
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.Constant
import com.renlabex.cms.common.Constant.SdkKey
import com.renlabex.cms.net.AdClient
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.AppConfig
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils

/**
 * Splash flow: the permission check, then the app config (kept in Constant and SettingPreference),
 * then the splash ad; without one the view jumps on.
 */
class SplashPresenter(private val mActivity: Activity, private val mView: SplashContract.View) : SplashContract.Presenter {

    override fun checkPermissions() {
        // The array is spread into the vararg parameter so each of the four permissions is
        // checked.
        if (Utils.needPermissions(*PERMISSIONS)) {
            mView.jumpPermissionsPage()
        } else {
            getAppConfig()
        }
    }

    override fun getAppConfig() {
        // The md5 saved from the previous config goes with the request.
        ApiClient.cfgApi.getConfig(SettingPreference.getMd5(), "android")
                .compose(RxSchedulers.observableIO2Main(mActivity))
                .subscribe(object : BaseObserver<AppConfig>() {
                    override fun onSuccess(result: AppConfig?) {
                        // A null result keeps the previously saved values; the ad is requested
                        // either way.
                        if (result != null) saveConfig(result)
                        getSplashAd()
                    }

                    override fun onFailure(e: Throwable?, errorCode: String?, msg: String?) {
                        // A failed config request is not shown to the user; the ad step runs with
                        // whatever slot id is already set.
                        getSplashAd()
                    }
                })
    }

    private fun saveConfig(config: AppConfig) {
        // The md5 is saved first, so the next request sends the new value.
        SettingPreference.saveMd5(config.md5)
        // superMasterTab changes only when switch is present, but the login info is assigned even
        // when it is null.
        config.switch?.let { Constant.superMasterTab = it.superMasterTab }
        Constant.latestLoginInfo = config.latest_login_info
        // Without global_config, every field below keeps its earlier value, the splash slot id
        // included.
        val global = config.global_config ?: return
        Constant.force_login = global.force_login
        Constant.DETAULT_TAB = global.default_tab
        Constant.home_signin = global.home_signin
        Constant.wxName = global.wxName
        Constant.first_login_img = global.first_login_img
        Constant.novel_read_award_desc = global.novel_read_award_desc
        val jrtt = global.ad_sdk_cfg?.jrtt?.slot_cfg
        // A missing splash slot becomes an empty string, which getSplashAd treats as having no
        // splash ad.
        Constant.Param.splashSlotId = jrtt?.splash?.key ?: ""
        SdkKey.byte_dance_news_content_3img = jrtt?.news_content_3img?.key
        SdkKey.byte_dance_news_content_bigimg = jrtt?.news_content_bigimg?.key
        SdkKey.byte_dance_feed = jrtt?.feed?.key
        SdkKey.byte_dance_novel_content_bottom = jrtt?.novel_content_bottom?.key
        SdkKey.byte_dance_novel_content_bigimg = jrtt?.novel_content_bigimg?.key
        SdkKey.byte_dance_prize_draw_bottom = jrtt?.prize_draw_bottom?.key
        SdkKey.byte_dance_prize_draw_result = jrtt?.prize_draw_result?.key
        SdkKey.byte_dance_bookrack = jrtt?.bookrack?.key
        SdkKey.byte_dance_novel_detail = jrtt?.novel_detail?.key
        SdkKey.byte_dance_mini_video = jrtt?.mini_video?.key
        SdkKey.byte_dance_mini_video_list = jrtt?.mini_video_list?.key
        SdkKey.byte_dance_exciting_video = jrtt?.exciting_video?.key
        // This key and a few below fall back to an empty string when missing; the others become
        // null.
        SdkKey.exciting_video = jrtt?.exciting_video?.key ?: ""
        SdkKey.novel_feed_award_video = jrtt?.novel_feed_award_video?.key
        SdkKey.novel_svideos_awardt_video = jrtt?.novel_svideos_awardt_video?.key
        SdkKey.novel_mini_award_video = jrtt?.novel_mini_award_video?.key
        SdkKey.bubble_popup = jrtt?.bubble_popup?.key ?: ""
        SdkKey.bubble_popup_video = jrtt?.bubble_popup_video?.key ?: ""
        SdkKey.byte_dance_sign = jrtt?.signin_popup?.key
        SdkKey.signin_popup_video = jrtt?.signin_popup_video?.key ?: ""
        // The gdt block is read on its own: an app id plus the slot keys under its slot_cfg.
        val gdt = global.ad_sdk_cfg?.gdt
        SdkKey.gdt_app_id = gdt?.app_id
        SdkKey.gdt_news_content_3img = gdt?.slot_cfg?.news_content_3img?.key
        SdkKey.gdt_news_content_bigimg = gdt?.slot_cfg?.news_content_bigimg?.key
        SdkKey.gdt_feed = gdt?.slot_cfg?.feed?.key
        SdkKey.gdt_bookrack = gdt?.slot_cfg?.bookrack?.key
        SdkKey.gdt_prize_draw_bottom = gdt?.slot_cfg?.prize_draw_bottom?.key
        SdkKey.gdt_prize_draw_result = gdt?.slot_cfg?.prize_draw_result?.key
        SdkKey.gdt_sign = gdt?.slot_cfg?.signin_popup?.key
    }

    /**
     * The first ad of the splash slot goes to the view; no slot, no ad or a failure jumps on.
     */
    private fun getSplashAd() {
        // TextUtils.isEmpty covers both null and an empty string.
        if (TextUtils.isEmpty(Constant.Param.splashSlotId)) {
            mView.jumpPage()
            return
        }
        AdClient.apiAdInfoApi.getAd(Constant.Param.splashSlotId)
                .compose(RxSchedulers.observableIO2Main(mActivity))
                .subscribe(object : BaseObserver<List<NewsEntity>>() {
                    override fun onSuccess(result: List<NewsEntity>?) {
                        // If the view was destroyed while the request ran, the result is dropped.
                        if (mView.destroyed) return
                        val ad = result?.firstOrNull()
                        // Only the first ad is used, and an ad without images is treated as no ad.
                        if (ad != null && (ad.images?.size ?: 0) > 0) mView.loadApiAd(ad) else mView.jumpPage()
                    }

                    override fun onFailure(e: Throwable?, errorCode: String?, msg: String?) {
                        if (!mView.destroyed) mView.jumpPage()
                    }
                })
    }

    companion object {
        val PERMISSIONS = arrayOf(
                Constant.Permission.PERMISSION_STORAGE,
                Constant.Permission.PERMISSION_PHONE,
                Constant.Permission.PERMISSION_COARSE_LOCATION,
                Constant.Permission.PERMISSION_FINE_LOCATION)
    }
}
