package com.ym.orchard.page.home

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils
import local.server.Backend
import local.server.StandIn
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import com.ym.orchard.page.main.MainScreen.waitFor

/** The news screens' runs: a user logged in through the app's API, started screens followed. */
object NewsRun {
    fun backend(): Backend {
        AppliContext.mAppContext = RuntimeEnvironment.getApplication()
        // an earlier test's tap on the same item would count as a double tap (the sandbox keeps the static): one elsewhere in between
        Utils.checkDoubleClick(Intent("news-run"))
        return StandIn.start().backend
    }

    /** Logs the phone's user in as the login screens do: token, uid and the user kept. */
    fun login(phone: String): Backend {
        val backend = backend()
        ApiClient.userApi.requestCode(phone).blockingFirst()
        val user = ApiClient.userApi.requestCodeLogin(phone, backend.codes[phone]!!).blockingFirst().result!!.data!!
        SettingPreference.setToken(user.token)
        // The uid is saved on its own as well as inside the user info.
        SettingPreference.setUid(user.uid)
        SettingPreference.saveUserInfo(user)
        return backend
    }

    /**
     * This asks the server, not the saved user, so it sees coins paid since login.
     */
    fun coins(): Int = ApiClient.userApi.getUserInfo().blockingFirst().result!!.data!!.availCoins!!

    /** The controller of the screen started last by started. */
    lateinit var last: ActivityController<*>

    /** The activity the app started last, set up. */
    fun <T : Activity> started(type: Class<T>): T {
        // Robolectric removes the intent it returns, so each started activity is checked once.
        val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The class name is the failure message, so a wrong screen shows which one was started.
        assertTrue(intent.component!!.className, intent.component!!.className == type.name)
        val controller = Robolectric.buildActivity(type, intent).setup()
        last = controller
        return controller.get()
    }

    fun row(list: RecyclerView, position: Int): View {
        // The holder exists only once the row is laid out, which happens after the scroll.
        list.scrollToPosition(position)
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
