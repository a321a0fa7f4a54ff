/*
 * Tests the profile screen under Robolectric against the local backend, with a fresh logged-in
 * user in each test. The avatar test chains two activity results: a gallery pick answered with a
 * 900-pixel red PNG, then a crop request answered by writing a 640-pixel PNG at the crop intent's
 * output path. It then checks the upload form and the server's image url. Another test binds a
 * phone through BindPhoneActivity and hands that screen's result back to the profile. The last
 * test edits nickname, sex, birthday and WeChat, then reopens the screen from refreshed user info
 * to check that the coin badges have gone.
 */
package com.ym.orchard.page.user.activity

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.utils.SettingPreference
import com.ym.orchard.R
import com.ym.orchard.page.user.activity.Screens.dialogText
import com.ym.orchard.page.user.activity.Screens.waitFor
import org.junit.Assert.assertEquals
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
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingUserDataActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built per test instance, so every test starts with a cleared token, uid and user info.
     */
    private val backend = Screens.start()

    /**
     * setup() runs the activity through create, start and resume, so its views and first requests
     * exist on return.
     */
    private fun open() = Robolectric.buildActivity(SettingUserDataActivity::class.java).setup().get()
    /**
     * The name, sex and photo choosers are popup windows, found through the application's latest
     * one rather than the activity.
     */
    private fun popup(id: Int) = shadowOf(app).latestPopupWindow.contentView.findViewById<View>(id)
    /**
     * Writes a solid red square PNG of the given side; mkdirs comes first because the album and
     * crop folders may not exist yet.
     */
    private fun png(file: File, size: Int) {
        file.parentFile!!.mkdirs()
        file.outputStream().use { Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun avatarFromTheAlbumCroppedThenUploaded() {
        Screens.logIn(backend)
        // The field is private and static, so it is opened by reflection and read with a null
        // receiver.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() } // roots of an earlier test's dirs
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_PICK).setType("image/*"),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.gallery"; name = "Gallery" } })
        val screen = open()
        screen.findViewById<View>(R.id.id_activity_userdata_photo).performClick()
        popup(R.id.id_dialog_photo_album).performClick()

        val pick = shadowOf(screen).nextStartedActivityForResult // the album answers with a photo
        // 101 is the request code for the album pick; the crop that follows uses 301.
        assertEquals(101, pick.requestCode)
        val photo = File(app.filesDir, "album/photo.png").also { png(it, 900) }
        // Delivering a file uri as the result's data is what makes the screen start the crop
        // request.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        val crop = shadowOf(screen).nextStartedActivityForResult // the crop app writes the square it was asked for
        assertEquals(301, crop.requestCode)
        assertEquals("com.android.camera.action.CROP", crop.intent.action)
        // A 1:1 crop with a 640×640 output is required; a missing extra reads as 0 and fails the
        // list.
        assertEquals(listOf(1, 1, 640, 640), listOf("aspectX", "aspectY", "outputX", "outputY").map { crop.intent.getIntExtra(it, 0) })
        // Writes the crop's output itself, at the path of the EXTRA_OUTPUT uri, as the crop app
        // would.
        val cropped = File(crop.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!).also { png(it, 640) }
        // No data intent: the screen takes the cropped image from the output file it named.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null)
        waitFor { dialogText() == "上传成功" }
        // The form sent to storeUserInfo carries the cropped file's name and its byte length.
        assertEquals("headimg=${cropped.name}&size=${cropped.length()}",
                backend.await("https://api.feed-service.example/api/v1/auth/storeUserInfo", "headimg="))
        // The server stores the avatar under the user's uid with a .jpg name, whatever the
        // uploaded file was called.
        assertTrue(Screens.serverUser().headimgurl!!.endsWith("/headimg/" + SettingPreference.getUid() + ".jpg"))
    }

    @Test
    fun aPhoneBoundFromTheProfileShowsThere() {
        // A WeChat login with an openid made unique by newPhone gives a user without a phone, so
        // the row shows the unbound text.
        SettingPreference.setToken(ApiClient.userApi.wxLogin("token", "openid" + Screens.newPhone()).blockingFirst().result!!.data!!.token)
        SettingPreference.saveUserInfo(Screens.serverUser())
        val screen = open()
        val row = screen.findViewById<TextView>(R.id.id_activity_userdata_phone)
        assertEquals("还未绑定手机号", row.text.toString())
        row.performClick()
        val started = shadowOf(screen).nextStartedActivityForResult
        // Starts the bind screen with the intent the profile started it with, so its result can be
        // routed back.
        val bind = Robolectric.buildActivity(BindPhoneActivity::class.java, started.intent).setup().get()
        val phone = Screens.newPhone()
        bind.findViewById<EditText>(R.id.id_activity_bind_account).setText(phone)
        bind.findViewById<View>(R.id.id_activity_bind_getcode).performClick()
        waitFor { dialogText() == "验证码发送成功" }
        bind.findViewById<EditText>(R.id.id_activity_bind_code).setText(backend.codes[phone]!!)
        bind.findViewById<View>(R.id.bind_phone_button_confirm_text).performClick()
        // The bind screen finishes only after the server accepts the code; its result code and
        // intent are then read from its shadow.
        waitFor { bind.isFinishing }
        // Robolectric does not deliver results between separately built activities, so the bind
        // result is handed over by hand.
        shadowOf(screen).receiveResult(started.intent, shadowOf(bind).resultCode, shadowOf(bind).resultIntent)
        waitFor { row.text.toString() == phone }
    }

    @Test
    fun nicknameSexBirthdayAndWeChatSavedAndTheCoinBadgesLeaveTheFilledRows() {
        Screens.logIn(backend)
        var screen = open()
        val badges = listOf(R.id.id_activity_userdata_sex_coins_value, R.id.id_activity_userdata_age_coins_value)
        // Both coin badges show while sex and age are still unset.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), badges.map { screen.findViewById<View>(it).visibility })

        screen.findViewById<View>(R.id.id_activity_userdata_name).performClick()
        popup(R.id.id_dialog_name_save).performClick() // nothing typed
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast())
        screen.findViewById<View>(R.id.id_activity_userdata_name).performClick()
        (popup(R.id.id_dialog_name_edittext) as EditText).setText(" 小橙子 ")
        popup(R.id.id_dialog_name_save).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "昵称修改成功" }
        assertEquals("小橙子", screen.findViewById<TextView>(R.id.id_activity_userdata_name).text.toString())

        screen.findViewById<View>(R.id.id_activity_userdata_sex_layout).performClick()
        popup(R.id.id_dialog_woman_layout).performClick()
        // The row changes as soon as the choice is made, before the server answers, so this check
        // comes ahead of the wait.
        assertEquals("女", screen.findViewById<TextView>(R.id.id_activity_userdata_sex).text.toString())
        waitFor { ShadowToast.getTextOfLatestToast() == "修改成功" }
        // Reset so that the next wait needs a new success toast rather than this one.
        ShadowToast.reset()

        screen.findViewById<View>(R.id.id_activity_userdata_age).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Months are 0-based here: 2 is March, which the server receives as "1990-3-5".
        picker.updateDate(1990, 2, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle() // the dialog posts its button's click
        // Age is the current calendar year minus 1990, followed by "岁".
        val age = (Calendar.getInstance()[Calendar.YEAR] - 1990).toString() + "岁"
        assertEquals(age, screen.findViewById<TextView>(R.id.id_activity_userdata_age).text.toString())
        waitFor { ShadowToast.getTextOfLatestToast() == "修改成功" }
        // One storeUserInfo form per field, each matched by its prefix: sex 2 stands for the "女"
        // choice.
        assertEquals(listOf("nickname=小橙子", "sex=2", "birthday=1990-3-5"), listOf("nickname=", "sex=", "birthday=")
                .map { backend.await("https://api.feed-service.example/api/v1/auth/storeUserInfo", it) })

        val weChat = screen.findViewById<TextView>(R.id.id_activity_userdata_wx)
        weChat.performClick()
        waitFor { weChat.text.toString() == "已绑定" }
        // Once bound, the WeChat row is disabled and the server reports isBindWx.
        assertEquals(listOf(false, true), listOf(weChat.isEnabled, Screens.serverUser().isBindWx))

        SettingPreference.saveUserInfo(Screens.serverUser()) // the user info refreshed, as the 我的 tab does
        screen = open()
        // Both badges are hidden because the refreshed user info now has a sex and a birthday.
        assertEquals(listOf(View.GONE, View.GONE), badges.map { screen.findViewById<View>(it).visibility })
        assertEquals(listOf("小橙子", "女", age), listOf(R.id.id_activity_userdata_name, R.id.id_activity_userdata_sex,
                R.id.id_activity_userdata_age).map { screen.findViewById<TextView>(it).text.toString() })
    }
}
