/*
 * Checks UmengShareUtils.toShare with a web page aimed at WeChat. When a package named
 * com.tencent.mm is installed, the callback reports success once with SHARE_MEDIA.WEIXIN. Without
 * it, a toast is shown and no callback runs. The callback records every outcome into results, so
 * comparing the whole list checks both which method ran and how many times.
 */
package com.renlabex.cms.utils

import android.app.Activity
import android.app.Application
import android.content.pm.PackageInfo
import android.os.Looper
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.UmengShareCallback
import com.renlabex.cms.net.model.ShareEntity
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UmengShareUtilsTest {
    private val results = ArrayList<Any?>()
    private val callback = object : UmengShareCallback() {
        override fun onSuccess(share_media: SHARE_MEDIA?) {
            results.add(share_media)
        }

        override fun onFailure() {
            results.add("failure")
        }

        override fun onCancel() {
            results.add("cancel")
        }
    }
    private lateinit var activity: Activity
    /**
     * Both tests share this page; they differ only in whether the WeChat package is installed.
     */
    private val page = ShareEntity().apply {
        share_media = UmengShareUtils.TYPE_WX
        share_type = UmengShareUtils.URL_SHARE
        title = "A chapter"
        desc = "Read it"
        url = "http://feedapi.example/share/1"
        icon = "http://feedapi.example/icon.png"
    }

    @Before
    fun setUp() {
        AppliContext.mAppContext = RuntimeEnvironment.getApplication()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun aWebPageIsSharedToWeChat() {
        // Robolectric's package manager starts without this package, so registering it is what
        // makes the app find WeChat present.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })

        UmengShareUtils.toShare(activity, page, callback)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf<Any?>(SHARE_MEDIA.WEIXIN), results)
    }

    @Test
    fun withoutWeChatNothingIsShared() {
        UmengShareUtils.toShare(activity, page, callback)
        shadowOf(Looper.getMainLooper()).idle()

        // Only the toast appears; results stays empty, so onSuccess, onFailure and onCancel were
        // all skipped.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
        assertEquals(0, results.size)
    }
}
