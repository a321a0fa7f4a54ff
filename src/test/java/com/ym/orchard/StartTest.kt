package com.ym.orchard

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renlabex.cms.common.AppliContext
import com.ym.orchard.page.main.ZXMainActivity
import com.ym.orchard.page.splash.PermissionsActivity
import com.ym.orchard.page.splash.SplashActivity
import com.ym.orchard.page.splash.SplashPresenter
import com.ym.orchard.page.user.activity.StepFragment
import com.ym.orchard.page.user.service.StepService
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_splash.*
import local.server.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.model.FrameworkMethod
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method
import java.time.Duration
import java.util.logging.Level
import java.util.logging.Logger
import org.robolectric.shadows.ShadowDialog

/** The start command: `-Dtest=StartTest` runs the app from its launcher to the main screen and prints each screen. */
@RunWith(StartTest.Runner::class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the stand-in's TLS is built before Robolectric would install Conscrypt
class StartTest {

    /**
     * A first start, from the splash through the privacy dialog and the permissions screen to the
     * main screen's default tab.
     */
    @Test
    fun startsFromTheSplashToTheDefaultTab() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        print(splash)
        val privacy = ShadowDialog.getLatestDialog() // a first start: the privacy dialog
        print(privacy)
        privacy.findViewById<View>(R.id.privacy_protocol_button).performClick()

        // The intent the privacy button started, taken off the queue before the permissions screen
        // is built from it.
        val permissionsIntent = app.nextStartedActivity
        // Granted before the permissions screen is set up, so it finds them all granted.
        app.grantPermissions(*SplashPresenter.PERMISSIONS) // the user allows them all
        val permissions = Robolectric.buildActivity(PermissionsActivity::class.java, permissionsIntent).setup().get()
        print(permissions)
        // Hands the permissions screen's result code back to the splash as its activity result.
        shadowOf(splash).receiveResult(permissionsIntent, shadowOf(permissions).resultCode, null)

        waitFor { splash.id_activity_splash_skip.text.toString() == "跳转(3)" } // the config, the ad, two ticks
        print(splash)
        splash.id_activity_splash_skip.performClick()

        // Android binds the step service that the main screen's first tab binds
        app.setComponentNameAndServiceForBindService(ComponentName(splash, StepService::class.java),
                Robolectric.setupService(StepService::class.java).onBind(null))
        // The intent the skip click started.
        val main = Robolectric.buildActivity(ZXMainActivity::class.java, app.nextStartedActivity).setup().get()
        waitFor { main.id_main_navigation.childCount == 3 } // its tabs, then the default one chosen (the selected id outlives an earlier main screen)
        print(main)
        // Printed only when the main screen raised a dialog of its own that is still showing.
        ShadowDialog.getLatestDialog().takeIf { it != privacy && it.isShowing }?.let { print(it) }
        // The same id that names the tab's fragment tag below.
        assertEquals(6, main.id_main_navigation.getSelectId())
        assertTrue(main.supportFragmentManager.findFragmentByTag("fragment6").let { it is StepFragment && it.isVisible })
    }

    /** Runs the main looper until the condition holds: the server and the timers answer in real time. */
    private fun waitFor(condition: () -> Boolean) {
        // 1001 rounds of 10 ms on the looper clock plus 10 ms of sleep each: about 10 s of app
        // time and at least 10 s of real time before it fails.
        for (i in 0..1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) // the app's own delays, 10 ms a step
            if (condition()) return
            // Real time for the server's and the timers' threads to answer; idling alone only runs
            // what is already posted.
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** The real Appli sets AppliContext once (a test before this one in the sandbox may have set it); the stand-in serves from its start. */
    class Runner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
        override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
            // Goes through the sandbox's own copy of the class, since the sandbox loads the app's
            // classes apart from the runner's.
            sandbox.bootstrappedClass<Any>(AppliContext::class.java).getField("mAppContext").set(null, null)
            okHttpLog.level = Level.WARNING // the screens, not each request
            sandbox.bootstrappedClass<Any>(StandIn::class.java).getMethod("start").invoke(null) // before Appli, which calls the ad host
            // All of the above must come first, because this call builds the application.
            super.beforeTest(sandbox, method, bootstrappedMethod)
        }
    }

    companion object {
        /**
         * Held in a field because java.util.logging keeps loggers only weakly; a dropped logger
         * would lose the level set on it.
         */
        private val okHttpLog = Logger.getLogger("okhttp3.OkHttpClient")

        fun print(activity: Activity) {
            println("== " + activity.javaClass.simpleName)
            print(activity.window.decorView, "  ")
        }

        fun print(dialog: Dialog) {
            println("== dialog")
            print(dialog.window!!.decorView, "  ")
        }

        /** One line a visible view that has an id or a text: its id's name, its class, its text. */
        fun print(view: View, indent: String) {
            if (view.visibility != View.VISIBLE) return
            // An id above 0xffffff carries a package byte, as resource ids do (0x7f0a0123 gives
            // its entry name); smaller positive ids have no name and print as "#n"; 0 and NO_ID
            // print nothing.
            val id = if (view.id > 0xffffff) view.resources.getResourceEntryName(view.id) else if (view.id > 0) "#" + view.id else ""
            val text = (view as? TextView)?.text?.toString() ?: ""
            val shown = id.isNotEmpty() || text.isNotEmpty()
            if (shown) println("$indent$id ${view.javaClass.simpleName} $text".trimEnd())
            // A hidden view returns above, so its children are skipped too; indentation grows only
            // under a printed view.
            if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), if (shown) "$indent  " else indent)
        }
    }
}
