package com.ym.orchard.page.welfare

import android.os.Looper
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.utils.SettingPreference
import local.server.Backend
import local.server.StandIn
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the welfare tests share: a user logged in on the stand-in through the app's API, and the wait for replies and timers. */
object Welfare {
    fun login(phone: String): Backend {
        AppliContext.mAppContext = RuntimeEnvironment.getApplication()
        val backend = StandIn.start().backend
        ApiClient.userApi.requestCode(phone).blockingFirst()
        // The backend keeps the code it sent, so the login needs no message; the !! fails here if
        // no code was recorded for this phone.
        val user = ApiClient.userApi.requestCodeLogin(phone, backend.codes[phone]!!).blockingFirst().result!!.data!!
        SettingPreference.setToken(user.token)
        SettingPreference.saveUserInfo(user)
        return backend
    }

    /** The user's coins as the stand-in holds them. */
    fun coins() = ApiClient.userApi.getUserInfo().blockingFirst().result!!.data!!.availCoins

    /** Runs the main looper (its clock too: animations, countdowns) until the condition holds; the stand-in and timers answer in real time. */
    fun waitFor(condition: () -> Boolean) {
        // A real-time budget of 15 s, because replies and timers run in real time and not on the
        // looper's clock.
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // Each round moves the looper clock 20 ms, and the sleep lets background threads
            // deliver replies to the main thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /** Runs the main looper for a while, when what is checked is that nothing comes. */
    fun pause(ms: Long) {
        val end = System.currentTimeMillis() + ms
        // It never ends early: the condition only turns true once the time is up.
        waitFor { System.currentTimeMillis() > end }
    }
}
