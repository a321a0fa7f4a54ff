package com.ym.orchard.page.main

import android.app.Activity
import android.content.ComponentName
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.model.data.UserInfoEntity
import com.renlabex.cms.utils.SettingPreference
import com.ym.orchard.page.splash.SplashContract
import com.ym.orchard.page.splash.SplashPresenter
import com.ym.orchard.page.user.service.DataSupport
import com.ym.orchard.page.user.service.StepService
import kotlinx.android.synthetic.main.activity_main.*
import local.server.StandIn
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.time.Duration
import java.util.Date

/** What the main screen's tests share: the app as the splash leaves it, a user logged in, the main screen started. */
object MainScreen {
    /** The stand-in, the app context and the config the splash loads (SplashPresenter keeps it in Constant). */
    fun setUp(): StandIn {
        val app = RuntimeEnvironment.getApplication()
        // Set before any app code below runs.
        AppliContext.mAppContext = app
        SystemClock.setCurrentTimeMillis(Date().time) // as on a device, Android's clock is the wall clock java.util reads
        val standIn = StandIn.start()
        var loaded = false
        // Either jumpPage or loadApiAd marks the config as loaded, and the other calls are
        // ignored.
        val splash = object : SplashContract.View {
            override fun jumpPage() { loaded = true }
            override fun jumpPermissionsPage() {}
            override val destroyed = false
            override fun setToutiaoView(toutiaoView: android.view.View) {}
            override fun loadApiAd(data: NewsEntity) { loaded = true }
        }
        // Built but never created or shown.
        SplashPresenter(Robolectric.buildActivity(Activity::class.java).get(), splash).getAppConfig()
        waitFor { loaded }
        return standIn
    }

    /** Logs a user in through the app's API as the login screen does; returns the user's info. */
    fun login(phone: String): UserInfoEntity {
        val backend = StandIn.start().backend
        // The code must be requested first. backend.codes[phone]!! fails the test if none was
        // issued.
        ApiClient.userApi.requestCode(phone).blockingFirst()
        val login = ApiClient.userApi.requestCodeLogin(phone, backend.codes[phone]!!).blockingFirst().result!!.data!!
        // Token and uid are saved before getUserInfo, in the order the login screen leaves them.
        SettingPreference.setToken(login.token)
        SettingPreference.setUid(login.uid)
        SettingPreference.saveUserInfo(ApiClient.userApi.getUserInfo().blockingFirst().result!!.data)
        return SettingPreference.getUserInfoData()
    }

    /** As on a device with room to spare: StatFs finds 1 GB free, so the step database is on (DataSupport decides once a process). */
    fun withStepDatabase() {
        // Robolectric's StatFs blocks are 4096 bytes: 262144 × 4096 = 1,073,741,824 bytes in
        // total, free and available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144)
        // Clears the private static instance so init decides again with this StatFs.
        DataSupport::class.java.getDeclaredField("dataSupport").apply { isAccessible = true }.set(null, null)
        DataSupport.init(RuntimeEnvironment.getApplication())
    }

    /** Android binds the step service the 走走 tab binds; the main screen on its default tab. */
    fun start(service: StepService = Robolectric.setupService(StepService::class.java)): ActivityController<ZXMainActivity> {
        val app = RuntimeEnvironment.getApplication()
        // Registered before the activity is set up, which is when it binds.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, StepService::class.java), service.onBind(null))
        val main = Robolectric.buildActivity(ZXMainActivity::class.java).setup()
        waitFor { main.get().id_main_navigation.childCount == 3 } // its tabs, then the default one chosen
        return main
    }

    /** Runs the main looper, its clock included, until the condition holds (replies come on io threads). */
    fun waitFor(condition: () -> Boolean) {
        // A 10 s wall-clock limit for the whole wait.
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // The sleep lets io threads reply. idleFor then moves the looper clock 20 ms and runs
            // what has come due.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }
}
