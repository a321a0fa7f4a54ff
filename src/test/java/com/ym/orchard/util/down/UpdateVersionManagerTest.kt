package com.ym.orchard.util.down

import android.app.Application
import android.app.Dialog
import android.app.DownloadManager
import android.content.Intent
import android.database.Cursor
import android.database.CursorWrapper
import android.os.Environment
import android.support.v4.content.FileProvider
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.renlabex.cms.common.Constant
import com.renlabex.cms.common.ZxDownLoadServicesTest
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils
import com.ym.orchard.R
import com.ym.orchard.page.main.MainScreen
import com.ym.orchard.page.main.MainScreen.waitFor
import local.server.MainRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [UpdateVersionManagerTest.Downloads::class])
class UpdateVersionManagerTest {
    /** Android's downloads: a size reads as an int too (-1 while unknown), as Robolectric's cursor has it only as a long. */
    @Implements(DownloadManager::class)
    class Downloads : ShadowDownloadManager() {
        @Implementation
        public override fun query(query: DownloadManager.Query): Cursor = object : CursorWrapper(super.query(query)) {
            override fun getInt(column: Int) = when (column) {
                // The status is passed through as the wrapped cursor gives it.
                getColumnIndex(DownloadManager.COLUMN_STATUS) -> super.getInt(column)
                // A size of 0 or less reads as -1, so 0 becomes -1 and 490 stays 490. A long past
                // Int.MAX_VALUE wraps, and if it wraps negative it also reads -1.
                getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES) -> getLong(column).toInt().takeIf { it > 0 } ?: -1
                else -> getLong(column).toInt()
            }
        }
    }

    /**
     * The local backend's routes. Its asked list records each API the app called.
     */
    private lateinit var server: MainRoutes

    @Before
    fun setUp() {
        server = MainScreen.setUp().backend.main
        server.asked.clear() // other tests' asks
        MainScreen.login("13800000906") // no login dialog
        Constant.home_signin = 0 // nor the sign-in's
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // as on a device, the app's external files lie in the external storage root
        ShadowEnvironment.setExternalStorageDirectory(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parentFile!!.toPath())
        // Registers the test's downloads provider under the "downloads" authority.
        Robolectric.buildContentProvider(ZxDownLoadServicesTest.Downloads::class.java).create("downloads")
        // FileProvider keeps its roots across tests, each of which has other folders
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** A tap on the dialog outside its button. */
    private fun tapAway(dialog: Dialog) = dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick()

    /** A newer version (1.1.0): the dialog; tapped away, no check again today. */
    @Test
    fun aNewerVersionCancelledSkipsTheCheckForTheDay() {
        MainScreen.start()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("发现新版本 1.1.0", dialog.findViewById<TextView>(R.id.id_dialog_update_version_title).text.toString())
        assertEquals("修复了一些问题", dialog.findViewById<TextView>(R.id.id_dialog_update_version_desc).text.toString())
        tapAway(dialog)
        assertFalse(dialog.isShowing)
        // Dismissing the dialog stores today's date from Utils.getNowDate. The second start must
        // then skip the check, so "version" is asked for only once.
        waitFor { SettingPreference.getCancelUpdateDate() == Utils.getNowDate() } // told on dismissal
        MainScreen.start()
        // The sleep gives the second start time to ask for the version before the count is read.
        Thread.sleep(200)
        waitFor { true }
        assertEquals(1, server.asked.count { it == "version" })
    }

    /** The update downloads the APK from the server, with its progress, and opens the installer. */
    @Test
    fun anUpdateIsDownloadedAndInstalled() {
        MainScreen.start()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()

        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(DownloadManager::class.java)!!
        dialog.findViewById<View>(R.id.id_dialog_update_version_btn).performClick()
        // The tap queues a download, and the first row's id leads to its request.
        val id = manager.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)) }
        val request = shadowOf(shadowOf(manager).getRequest(id))
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        // the system's download service fetches the APK from the server into the request's destination
        assertEquals("http://feedapi.example/orchard.apk", request.uri.toString())
        val apk = File(request.destination.path!!)
        apk.parentFile!!.mkdirs()
        // The test plays the download service here: it fetches the APK from the local server and
        // writes it to the request's destination.
        apk.writeBytes(URL(request.uri.toString()).readBytes())
        // Equal sizes make the bar reach 100, since 490 of 490 bytes is 100.
        request.totalSize = apk.length()
        request.bytesSoFar = apk.length()
        // the poll reads the sizes and the status one by one: it is done only once it has seen the sizes
        waitFor { progress.findViewById<ProgressBar>(R.id.update_progress).progress == 100 }
        request.status = DownloadManager.STATUS_SUCCESSFUL
        waitFor { !progress.isShowing && shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(100, progress.findViewById<ProgressBar>(R.id.update_progress).progress)

        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertTrue(install.data.toString().endsWith("/com.ym.orchard.apk"))
        // The local server's APK is 490 bytes.
        assertEquals(490, apk.length())
    }

    /** A failed download: the error toast, the progress dialog closed, and no more polling (a later success opens nothing). */
    @Test
    fun aFailedDownloadClosesTheProgressDialog() {
        MainScreen.start()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.id_dialog_update_version_btn).performClick()
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(DownloadManager::class.java)!!
        val id = manager.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)) }
        val request = shadowOf(shadowOf(manager).getRequest(id))
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        // A failure must close the progress dialog and show the network error toast.
        request.status = DownloadManager.STATUS_FAILED
        waitFor { !progress.isShowing }
        assertEquals("下载出错,请检查网络后重试", ShadowToast.getTextOfLatestToast())

        request.status = DownloadManager.STATUS_SUCCESSFUL
        Thread.sleep(1500) // longer than a polling period
        waitFor { true }
        // After the failure, even a later success must start no installer.
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
    }
}
