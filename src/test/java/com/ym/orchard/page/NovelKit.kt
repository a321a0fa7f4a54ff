package com.ym.orchard.page

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.model.data.UserInfoEntity
import com.renlabex.cms.utils.SettingPreference
import local.server.Backend
import local.server.StandIn
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the novel shop's tests share: the stand-in, a login through the app's API, waiting, started screens, rows. */
object NovelKit {
    /**
     * Read through start() each time rather than held in a field.
     */
    val backend: Backend get() = StandIn.start().backend

    fun setUp() {
        // The tests run a plain Application, so the context the app's code reads is set here.
        AppliContext.mAppContext = RuntimeEnvironment.getApplication()
        StandIn.start()
        // Late answers are posted to the main looper; the idle below runs them, and the logout
        // after clears whatever token or user they left.
        Thread.sleep(300) // what an earlier test's requests answer lands before this test's login
        shadowOf(Looper.getMainLooper()).idle()
        logout()
    }

    /** Logs the phone in as the app does: the code sent, the login, the token and the user kept. */
    fun login(phone: String): UserInfoEntity {
        ApiClient.userApi.requestCode(phone).blockingFirst()
        val user = ApiClient.userApi.requestCodeLogin(phone, backend.codes[phone]!!).blockingFirst().result!!.data!!
        SettingPreference.setToken(user.token)
        SettingPreference.saveUserInfo(user)
        return user
    }

    fun logout() {
        // An empty token and no saved user: the app's visitor.
        SettingPreference.setToken("")
        SettingPreference.saveUserInfo(null)
    }

    /** Runs the main looper, its clock included, until done. */
    fun waitFor(done: () -> Boolean) {
        // A deadline of 10 s of real time.
        val end = System.currentTimeMillis() + 10000
        // The condition is checked before any idling, so one that already holds returns at once
        // without running the looper.
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
            // Each round moves the looper clock 10 ms: a 3000 ms delay fires after about 300
            // rounds, roughly 3 s of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    /** The novel shop's 书城 page, in a screen of its own (NovelActivity's 会员 page beside it is another job's). */
    fun showShop(): android.support.v4.app.FragmentActivity {
        val activity = open(android.support.v4.app.FragmentActivity::class.java)
        // commitNow, so the fragment's view exists when this returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, com.ym.orchard.page.home.fragment.NovelShopFragment()).commitNow()
        return activity
    }

    /**
     * Takes the next started intent off the queue; null when nothing was started.
     */
    fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(type, intent ?: Intent(RuntimeEnvironment.getApplication(), type)).setup().get()

    /** The started screen of that class, opened. */
    fun <T : Activity> openStarted(type: Class<T>): T {
        val intent = started()!!
        // On failure the message is the class that was actually started.
        assertTrue(intent.component!!.className, intent.component!!.className == type.name)
        return open(type, intent)
    }

    /** The row's view of that id, the list laid out at that row first. */
    fun row(list: RecyclerView, position: Int, id: Int = 0): View {
        // scrollToPosition only asks for the row; the measure and layout below bind it at a
        // 1080×1920 screen. Without them the view holder lookup finds nothing.
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val view = list.findViewHolderForAdapterPosition(position)!!.itemView
        // An id of 0 means the whole row.
        return if (id == 0) view else view.findViewById(id)
    }

    fun text(list: RecyclerView, position: Int, id: Int): String = (row(list, position, id) as TextView).text.toString()
}
