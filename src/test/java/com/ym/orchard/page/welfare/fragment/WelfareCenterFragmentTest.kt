/*
 * Checks the bridges the welfare task-centre web page uses to reach the app: the fragment is added
 * to a bare host activity, its web view's two JavaScript interfaces are fetched from the shadow,
 * and each bridge method is called directly. Effects are read where they land: views in the
 * fragment, started activities and services, RxBus events, toasts and dialogs, and the javascript:
 * URLs the fragment loads back into the page, which the test waits on for anything answered
 * asynchronously. Order matters because each nextStartedActivity call consumes one intent.
 */
package com.ym.orchard.page.welfare.fragment

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.app.FragmentActivity
import android.util.Base64
import android.view.View
import com.renlabex.cms.common.ZxDownLoadServices
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.utils.SettingPreference
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.adapter.JsNovelHolder
import com.ym.orchard.page.user.activity.BindPhoneActivity
import com.ym.orchard.page.welfare.Welfare
import com.ym.orchard.page.welfare.activity.LuckyAdActivity
import com.ym.orchard.page.welfare.activity.NewWebActivity
import com.ym.orchard.utils.JumpUtils
import com.ym.orchard.utils.webview.NovelWebviewActivity
import com.ym.orchard.utils.webview.ShowNovelWebview
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import android.content.pm.PackageInfo

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WelfareCenterFragmentTest {

    @Test
    fun theTaskCentrePageCallsTheAppThroughItsBridges() {
        Welfare.login("13800001401")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val uid = SettingPreference.getUid()
        // shown the way the app shows its fragments: added to its host activity
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = JumpUtils.intentWelfareCenterFragment("http://feedapi.example/h5/welfare")
        // commitNow attaches the fragment's view at once, so requireView below has a view to
        // return.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        val web = shadowOf(view.findViewById<ShowNovelWebview>(R.id.id_webview))
        assertEquals("http://feedapi.example/h5/welfare", web.lastLoadedUrl)
        // Looked up by the names they are registered under; a different registration name makes
        // these casts fail.
        val novel = web.getJavascriptInterface("novel") as JsNovelHolder
        val task = web.getJavascriptInterface("android") as TaskFragmentInterface

        task.showLoading()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.loading_img).visibility)
        task.hideLoading()
        assertEquals(View.GONE, view.findViewById<View>(R.id.loading_img).visibility)
        RxBus.get().post("WelfareCenterFragment", "submitSuc") // a phone bound: the page is told
        // The bus event reaches the page only as a loaded javascript: URL, so the wait is on the
        // web view's last URL.
        Welfare.waitFor { web.lastLoadedUrl == "javascript:onResume ()" }
        novel.isHiedTitleBar("false")
        web.pushEntryToHistory("http://feedapi.example/h5/welfare")
        web.pushEntryToHistory("http://feedapi.example/h5/welfare/tasks") // the page went on
        // With two history entries pushed, getBack steps back one, leaving the first URL current.
        novel.getBack()
        assertEquals("http://feedapi.example/h5/welfare", view.findViewById<ShowNovelWebview>(R.id.id_webview).url)
        assertEquals(View.GONE, view.findViewById<View>(R.id.app_bar_layout).visibility)

        // the login state, the user and the device
        assertTrue(novel.isLogin())
        assertEquals(uid, novel.getNovelUid())
        assertEquals(SettingPreference.getToken(), novel.getToken())
        // A newly logged-in user reads 0 coins here.
        assertEquals(0, novel.availCoins())
        assertEquals(uid, JSONObject(novel.getUserInfo()).getString("uid"))
        assertEquals(uid, JSONObject(novel.getAnalysisParams()).getString("uid"))
        novel.saveVideoData("{\"played\":1}")
        assertEquals("{\"played\":1}", novel.getVideoData())

        // jumps
        novel.h5Jump("http://feedapi.example/h5/rule", "规则")
        // The intent must name NovelWebviewActivity and carry the URL as its url extra.
        assertEquals("http://feedapi.example/h5/rule", app.nextStartedActivity.also { assertEquals(NovelWebviewActivity::class.java.name, it.component!!.className) }.getStringExtra("url"))
        novel.jumpH5ReadActivity("http://h5.example/read", "阅读", "s1", "601")
        assertEquals(NewWebActivity::class.java.name, app.nextStartedActivity.component!!.className)
        novel.adJump("{\"opentype\":7,\"appmodel_id\":33}")
        assertEquals(LuckyAdActivity::class.java.name, app.nextStartedActivity.component!!.className)
        novel.jumpBindActivity()
        assertEquals(BindPhoneActivity::class.java.name, app.nextStartedActivity.component!!.className)
        val events = ArrayList<String>()
        // Both subscribers exist before the calls, so the list records the posts in order:
        // showWelfare("3") posts 3 on open_main_page, then signIn posts on sign.
        RxBus.get().register("open_main_page", Int::class.java).subscribe { events.add("open_main_page $it") }
        RxBus.get().register("sign", Int::class.java).subscribe { events.add("sign") }
        novel.showWelfare("3")
        novel.signIn()
        assertEquals(listOf("open_main_page 3", "sign"), events)

        // apps: check, open, install
        novel.CheckInstall("com.example.game")
        // The answer is CheckInstall_Return with 0 before the package exists, and with 1 once it
        // and a launcher activity are registered below.
        Welfare.waitFor { web.lastLoadedUrl == "javascript:CheckInstall_Return(0)" }
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.installPackage(PackageInfo().apply { packageName = "com.example.game"; applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = "com.example.game" } })
        val launcher = ComponentName("com.example.game", "com.example.game.Main")
        pm.addActivityIfNotPresent(launcher)
        // The launcher activity and its MAIN/LAUNCHER filter give OpenAPP the component it is
        // checked to start below.
        pm.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        novel.CheckInstall("com.example.game")
        Welfare.waitFor { web.lastLoadedUrl == "javascript:CheckInstall_Return(1)" }
        novel.OpenAPP("com.example.game")
        assertEquals(launcher, app.nextStartedActivity.component)
        novel.InstallAPP("http://feedapi.example/game.apk") // no storage permission yet: the app asks for it
        assertEquals("你还未获取存储权限哦，现在去获取？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // Once write permission is granted, the same call starts the download service instead of
        // showing the dialog.
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        novel.InstallAPP("http://feedapi.example/game.apk")
        assertEquals(ZxDownLoadServices::class.java.name, app.nextStartedService.component!!.className)

        // share: the page's mistake, then WeChat that this phone lacks
        novel.toShare("not a share")
        assertEquals("分享失败，请确认分享素材", ShadowToast.getTextOfLatestToast())
        novel.toShare("{\"share_media\":2,\"share_type\":3,\"url\":\"http://feedapi.example/h5/invite\",\"title\":\"邀请\"}")
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())

        // the web API: its answer to the page, or its failure
        novel.apiClientGet("http://feedapi.example/app/v2/novel/userinfo", "user")
        // A success comes back as onApiSuc with the body URL-safe Base64-encoded and the caller's
        // tag, so the test extracts the first argument and decodes it to reach the user's uid.
        Welfare.waitFor { web.lastLoadedUrl.startsWith("javascript:onApiSuc(") }
        val answer = Regex("onApiSuc\\('(.*)','user'\\)").find(web.lastLoadedUrl)!!.groupValues[1]
        assertEquals(uid, JSONObject(String(Base64.decode(answer, Base64.URL_SAFE))).getJSONObject("result").getJSONObject("data").getString("uid"))
        // The award post is checked through the coins in its decoded reply, 10 for this request.
        novel.apiClientPost("http://feedapi.example/app/v2/common/award?type=200&md5=welfare-page", "award")
        Welfare.waitFor { web.lastLoadedUrl.endsWith("'award')") }
        val award = Regex("onApiSuc\\('(.*)','award'\\)").find(web.lastLoadedUrl)!!.groupValues[1]
        val coins = JSONObject(String(Base64.decode(award, Base64.URL_SAFE))).getJSONObject("result").getJSONObject("data")
        assertEquals(10, coins.getInt("coins"))
        // An unknown path fails, and the failure is reported as onApiFail carrying only the tag.
        novel.apiClientGet("http://feedapi.example/app/v2/no/such/api", "none")
        Welfare.waitFor { web.lastLoadedUrl == "javascript:onApiFail('none')" }

        // closeView finishes the host activity, not just the fragment.
        novel.closeView()
        assertTrue(host.isFinishing)
    }
}
