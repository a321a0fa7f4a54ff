/*
 * Walks the first screens under Robolectric by sending real touch events, from the splash dialogs
 * through login to the main tabs and the screens they open. Before each tap, the control gets the
 * same check used on whole screens: it has a size, it can be scrolled fully inside the window
 * root, and a hit search at its centre returns it. After each tap, settle advances the main looper
 * and sleeps so server replies and timers land before the next step reads the views. started
 * builds whichever activity the last tap asked for, from the intent the application shadow
 * recorded.
 */
package com.ym.orchard

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ym.orchard.page.main.MainScreen.waitFor
import com.ym.orchard.page.main.ZXMainActivity
import com.ym.orchard.page.splash.PermissionsActivity
import com.ym.orchard.page.splash.SplashActivity
import com.ym.orchard.page.splash.SplashPresenter
import com.ym.orchard.page.user.activity.NewLoginActivity
import com.ym.orchard.page.user.activity.SettingMoreActivity
import com.ym.orchard.page.user.service.StepService
import com.renlabex.video.page.ShortVideoActivity
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_new_login.*
import kotlinx.android.synthetic.main.activity_splash.*
import kotlinx.android.synthetic.main.fragment_new_user.*
import local.server.StandIn
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The first screens on a phone of 360 by 740 dp, by touch: each control shows, lies on the screen (scrolled to) and takes the touch. */
@RunWith(StartTest.Runner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class ScreenWalkTest {

    @Test
    fun fromTheSplashByTouch() {
        // The application shadow records every startActivity call, so each nextStartedActivity
        // below is the intent from the tap just before it.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val privacy = ShadowDialog.getLatestDialog().window!!.decorView
        tap(privacy, privacy.findViewById(R.id.privacy_protocol_button))
        val permissionsIntent = app.nextStartedActivity
        // Granted before PermissionsActivity is built, so it finds every permission held and
        // returns a result code that the splash receives next.
        app.grantPermissions(*SplashPresenter.PERMISSIONS)
        val permissions = Robolectric.buildActivity(PermissionsActivity::class.java, permissionsIntent).setup().get()
        // Hands that result back to the splash as its activity result, which lets it go on to the
        // skip button.
        shadowOf(splash).receiveResult(permissionsIntent, shadowOf(permissions).resultCode, null)
        waitFor { splash.id_activity_splash_skip.text.toString() == "跳转(3)" }
        tap(splash.window.decorView, splash.id_activity_splash_skip)

        // Makes the main screen's bindService to StepService receive a binder from a real service
        // instance.
        app.setComponentNameAndServiceForBindService(ComponentName(splash, StepService::class.java),
                Robolectric.setupService(StepService::class.java).onBind(null))
        val main = Robolectric.buildActivity(ZXMainActivity::class.java, app.nextStartedActivity).setup().get()
        waitFor { main.id_main_navigation.childCount == 3 }
        settle() // the tab's replies
        val update = ShadowDialog.getLatestDialog().window!!.decorView // on top of the login dialog: a tap outside its button closes it
        tap(update, update.findViewById<View>(R.id.id_dialog_update_version_title).parent as View)
        // With the update dialog closed, the login dialog is the last one still showing.
        val login = ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView
        checkControls(login)
        tap(login, login.findViewById(R.id.id_dialog_login_phone))
        val phone = "13800000730" // signs in with a code sent to the phone
        (started(app.nextStartedActivity) as NewLoginActivity).run {
            id_activity_login_edit_phone.setText(phone)
            tap(window.decorView, id_activity_login_edit_phone_getcode)
            // Reads the code that the StandIn backend stored for this phone when the get-code tap
            // asked for one.
            id_activity_login_edit_code.setText(StandIn.start().backend.codes[phone])
            tap(window.decorView, id_activity_login_btn)
            // The login activity closes itself once sign-in succeeds.
            waitFor { isFinishing }
        }
        checkControls(main.window.decorView) // 走走

        tap(main.window.decorView, main.id_main_navigation.getChildAt(2)) // 我的
        waitFor { main.id_fragment_user_name.text.isNotEmpty() }
        checkControls(main.window.decorView)
        tap(main.window.decorView, main.id_fragment_user_setting_layout)
        assertTrue(started(app.nextStartedActivity) is SettingMoreActivity)

        tap(main.window.decorView, main.id_main_navigation.getChildAt(1)) // 看看
        checkControls(main.window.decorView)
        // findViewById returns the first match in the tree, so this opens the first item of the
        // video list.
        tap(main.window.decorView, main.window.decorView.findViewById(R.id.id_item_video_list_img))
        assertTrue(started(app.nextStartedActivity) is ShortVideoActivity)
    }

    /** Starts the activity the tap asked for and checks its controls. */
    private fun started(intent: Intent): Activity {
        // Class.forName gives a Class<*>, and buildActivity needs Class<Activity>. The !! fails on
        // an intent with no explicit component.
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        settle()
        checkControls(activity.window.decorView)
        return activity
    }

    /** Each visible control that something listens to: more than 0 px, on the screen once scrolled to, the one a touch at its middle reaches. */
    private fun checkControls(root: View) {
        // A failing assertion names the control by describe, so the message says which control
        // broke.
        controls(root).forEach { check(root, it) }
    }

    private fun controls(view: View, into: MutableList<View> = ArrayList()): List<View> {
        // An invisible or gone view hides its whole subtree, so the walk does not go into it.
        if (view.visibility != View.VISIBLE) return into
        if (view.hasOnClickListeners() && view !is SurfaceView) into.add(view) // the player's picture lies under the video's own controls
        // Depth-first, parents before children.
        if (view is ViewGroup) for (i in 0 until view.childCount) controls(view.getChildAt(i), into)
        return into
    }

    private fun check(root: View, control: View) {
        val name = describe(control)
        assertTrue("$name is 0 px", control.width > 0 && control.height > 0)
        // Asks scrolling ancestors to bring the whole control into view at once, with no
        // animation.
        control.requestRectangleOnScreen(Rect(0, 0, control.width, control.height), true)
        // Measuring and laying out again at the root's current size applies the scroll before the
        // position is read.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
        root.layout(root.left, root.top, root.right, root.bottom)
        val place = place(control)
        // The whole rectangle must fit. For example, in a root 740 px tall, a control at y 700
        // that is 60 px high ends at 760 and fails.
        assertTrue("$name at $place is off the screen", Rect(0, 0, root.width, root.height).contains(place))
        val reached = hit(root, place.centerX(), place.centerY())
        assertTrue("a touch on $name reaches ${reached?.let { describe(it) }}", reached === control)
    }

    private fun place(view: View): Rect {
        val at = IntArray(2)
        // Window coordinates match the root's own, because the decor view starts at the window
        // origin.
        view.getLocationInWindow(at)
        return Rect(at[0], at[1], at[0] + view.width, at[1] + view.height)
    }

    /** The view that takes a touch at x, y: the topmost listening view there, children before their parent. */
    private fun hit(view: View, x: Int, y: Int): View? {
        if (view.visibility != View.VISIBLE || !place(view).contains(x, y)) return null
        // Later children draw over earlier ones, so they are tried first, and the first one that
        // takes the touch wins.
        if (view is ViewGroup) for (i in view.childCount - 1 downTo 0) hit(view.getChildAt(i), x, y)?.let { return it }
        return if (view.hasOnClickListeners() || view.isClickable) view else null
    }

    /** A finger down and up at the middle of the control, through the window's root, as the screen delivers it. */
    private fun tap(root: View, control: View) {
        // Checked first, so a tap never reaches a control that is hidden, off the screen or
        // covered.
        check(root, control)
        val place = place(control)
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Down and up share one timestamp and carry no meta state. Each event is recycled once
            // it has been dispatched.
            val event = MotionEvent.obtain(time, time, action, place.exactCenterX(), place.exactCenterY(), 0)
            root.dispatchTouchEvent(event)
            event.recycle()
        }
        settle()
    }

    private fun describe(view: View) =
            (if (view.id > 0xffffff) view.resources.getResourceEntryName(view.id) else view.javaClass.simpleName) + ((view as? TextView)?.text?.let { " \"$it\"" } ?: "")

    /** A second for what the screen asks of the server and its own timers. */
    private fun settle() {
        // 51 rounds of 20 ms move the looper clock by 1020 ms. The real sleep gives other threads
        // time to post their replies to the main looper.
        for (i in 0..50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }
}
