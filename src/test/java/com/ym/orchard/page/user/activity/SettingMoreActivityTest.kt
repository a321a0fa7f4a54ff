/*
 * Drives the settings screen and the pages reached from it under Robolectric: each row's page, the
 * version dialog, the cache toast, logout behind a confirm dialog, the help page's script bridge
 * with its login gate, the feedback form and the gender switch. Screens.start() gives each test
 * instance a backend, and Screens.logIn fills SettingPreference with a session, so it runs before
 * the screen under test is built. Logout and the gender change are seen through RxBus posts on
 * "open_main_page", collected by a subscriber registered before the action. Constant.force_login
 * is a global that the logout test sets back to 0 at its end.
 */
package com.ym.orchard.page.user.activity

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.renlabex.cms.common.Constant
import com.renlabex.cms.contract.NetConfig
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.utils.SettingPreference
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.adapter.JsNovelHolder
import com.ym.orchard.page.user.activity.Screens.waitFor
import com.ym.orchard.utils.webview.NovelWebviewActivity
import com.ym.orchard.utils.webview.ShowNovelWebview
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingMoreActivityTest {
    /**
     * The application context is needed for building Intents, and its shadow holds the activities
     * started outside any activity, such as those started by the help page's script bridge.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance of the class for each test, so each test gets its own backend.
     * It is passed to Screens.logIn and later awaited for the requests it receives.
     */
    private val backend = Screens.start()

    /**
     * Register before the action under test so the returned list collects its posts; the logout
     * and gender tests each expect exactly one post, the value 2.
     */
    private fun mainPagePosts(): MutableList<Int> {
        val posted = ArrayList<Int>()
        // Int::class.javaObjectType is java.lang.Integer rather than the primitive int class,
        // which is the class a boxed Int posted on the bus has.
        RxBus.get().register("open_main_page", Int::class.javaObjectType).subscribe { posted.add(it) }
        return posted
    }

    @Test
    fun rowsOpenTheirPagesAndTheVersionCheckAnswers() {
        Screens.logIn(backend)
        val settings = Robolectric.buildActivity(SettingMoreActivity::class.java).setup().get()
        // Each call clicks a row and takes the Intent the settings activity then started;
        // nextStartedActivity removes it from the shadow's queue, so each Intent is read once and
        // in order.
        fun opened(row: Int): Intent = settings.findViewById<View>(row).performClick().let { shadowOf(settings).nextStartedActivity }
        // Each triple is the row to tap, the URL the opened web page must load and the title it
        // must show.
        for ((row, url, title) in listOf(Triple(R.id.id_activity_settingmore_edituserdata_layout, NetConfig.Other.ABOUT_US_URL, "关于我们"),
                Triple(R.id.id_activity_settingmore_resetpdw, NetConfig.Other.HELP_AND_FEEDBACK_URL, "意见反馈"))) {
            // The captured Intent is handed to a freshly built activity, so what is checked is
            // what the Intent carries.
            val page = Robolectric.buildActivity(NovelWebviewActivity::class.java, opened(row)).setup().get()
            assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.id_webview)).lastLoadedUrl)
            assertEquals(title, page.findViewById<TextView>(R.id.item_webview_head_title).text.toString())
        }
        val messages = Robolectric.buildActivity(MessageActivity::class.java, opened(R.id.id_activity_settingmore_message)).setup().get()
        // The message list shows the 8 rows the backend returns.
        assertEquals(8, messages.findViewById<RecyclerView>(R.id.id_activity_message_content).adapter!!.itemCount)

        settings.findViewById<View>(R.id.id_activity_settingmore_version).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true } // version.json's is newer than this build
        // The dialog's title carries the version the backend reports.
        assertEquals("发现新版本 1.1.0", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.id_dialog_update_version_title).text.toString())
        settings.findViewById<View>(R.id.id_activity_settingmore_score).performClick()
        assertEquals("清除完成", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun logOutOnlyWhenConfirmed() {
        Screens.logIn(backend)
        val posted = mainPagePosts()
        val settings = Robolectric.buildActivity(SettingMoreActivity::class.java).setup().get()
        val logout = settings.findViewById<View>(R.id.id_activity_settingmore_logout)
        logout.performClick()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Here the positive button is labelled 取消, so pressing it must keep the user logged in;
        // confirming sits on the negative button.
        assertEquals("您确定登出账户吗", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs any work the click posted before the state is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(settings.isFinishing)
        assertTrue(SettingPreference.getUid().isNotEmpty())

        logout.performClick()
        // Each click on logout shows a new dialog, so the latest dialog is read again.
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("继续退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(settings.isFinishing)
        // Confirming wipes uid, token and user info, sets force_login to 1 and posts 2 once.
        assertEquals(listOf("", ""), listOf(SettingPreference.getUid(), SettingPreference.getToken()))
        assertNull(SettingPreference.getUserInfoData())
        assertEquals(1, Constant.force_login)
        assertEquals(listOf(2), posted)

        // force_login is static and would carry over into later tests in the same process.
        Constant.force_login = 0
    }

    /** The help page's script asks for the bind-phone page, which needs login: token, uid and user info each. */
    @Test
    fun helpPageAndTheLoginGate() {
        val url = "http://newspool.newsfeed.example/help.html"
        // HelpActivity takes the page's URL from the "url" extra.
        val help = Robolectric.buildActivity(HelpActivity::class.java, Intent(app, HelpActivity::class.java).putExtra("url", url)).setup().get()
        val page = shadowOf(help.findViewById<ShowNovelWebview>(R.id.id_webview))
        assertEquals(url, page.lastLoadedUrl)
        // The object registered under "novel" is the bridge the page's script calls; the test
        // calls its methods directly in place of the script.
        val script = page.getJavascriptInterface("novel") as JsNovelHolder
        // Each lambda clears one of the three session parts, so the loop checks that any single
        // missing part sends the user to login.
        val forget = listOf<() -> Unit>({ SettingPreference.saveToken("") }, { SettingPreference.setUid("") },
                { SettingPreference.saveUserInfo(null) })
        for (missing in forget) {
            // The previous round wiped the whole session, so each round logs in again first.
            Screens.logIn(backend)
            script.jumpBindActivity()
            assertEquals(BindPhoneActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            missing()
            script.jumpBindActivity()
            assertEquals(NewLoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            assertEquals(listOf("", ""), listOf(SettingPreference.getUid(), SettingPreference.getToken())) // all wiped
            assertNull(SettingPreference.getUserInfoData())
        }

        // 意见反馈 from the page
        script.jumpFeedBack()
        // Feedback is started for a result with request code 1, which the help page later
        // receives.
        val started = shadowOf(help).nextStartedActivityForResult
        assertEquals(1, started.requestCode)
        val feedback = Robolectric.buildActivity(FeedBackActivity::class.java, started.intent).setup().get()
        val edit = feedback.findViewById<EditText>(R.id.id_activity_feed_back_edit)
        val submit = feedback.findViewById<View>(R.id.submit_feedback)
        // Blank content counts as empty and is refused with a toast.
        edit.setText("   ")
        submit.performClick()
        assertEquals("内容不为空", ShadowToast.getTextOfLatestToast())
        edit.setText("章节加载太慢")
        // The counter shows characters typed out of 200; 章节加载太慢 is 6 characters, so 6/200.
        assertEquals("6/200", feedback.findViewById<TextView>(R.id.id_activity_feed_back_text_count_tips).text.toString())
        submit.performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().window!!.decorView)[0].endsWith("条反馈，我们会尽快处理"))
        // Submit stays disabled once the feedback has been sent.
        assertFalse(submit.isEnabled)
        // The backend's record of the feedback request carries the text as the content form field.
        assertEquals("content=章节加载太慢", backend.await("https://feedapi.example/app/v1/user/feedback", "章节加载太慢"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.feedback_dialog_title_submit).performClick()
        assertTrue(feedback.isFinishing)
        // The dialog's button finishes the feedback page with result code 2.
        assertEquals(2, shadowOf(feedback).resultCode)
        // The result is delivered to the help page by hand, and receiving code 2 makes it finish.
        shadowOf(help).receiveResult(started.intent, 2, null)
        assertTrue(help.isFinishing)
    }

    @Test
    fun genderChosenSavedAndTheMainScreenTold() {
        // The subscriber is registered before the switch so its post is caught.
        val posted = mainPagePosts()
        // The stored gender is preset to MALE, so the screen opens showing the male description.
        SettingPreference.setGender(GenderSwitchingActivity.MALE)
        val gender = Robolectric.buildActivity(GenderSwitchingActivity::class.java).setup().get()
        val desc = gender.findViewById<TextView>(R.id.gender_swiching_desc)
        assertEquals(gender.getString(R.string.gender_swiching_male_desc_text), desc.text.toString())
        // Tapping the other image only changes the description; nothing is saved until submit.
        gender.findViewById<View>(R.id.gender_female_img).performClick()
        assertEquals(gender.getString(R.string.gender_swiching_female_desc_text), desc.text.toString())
        gender.findViewById<View>(R.id.gender_swiching_submit).performClick()
        assertEquals(GenderSwitchingActivity.FEMALE, SettingPreference.getGender())
        assertEquals(listOf(2), posted)
        assertTrue(gender.isFinishing)
    }
}
