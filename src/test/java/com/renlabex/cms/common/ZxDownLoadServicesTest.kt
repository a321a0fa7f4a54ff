/*
 * A Robolectric test of ZxDownLoadServices. startActionFoo asks for the service to start with an
 * ad, and onHandleIntent, run on a worker thread, enqueues a DownloadManager request. The test
 * then plays the download manager: it writes the apk to the request's destination and marks the
 * request successful. The service then starts the installer with a FileProvider content URI and
 * records the ad's package in InstalledUtils. Downloads answers queries to the downloads authority
 * with the request's destination file.
 */
package com.renlabex.cms.common

import android.app.Application
import android.app.DownloadManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.support.v4.content.FileProvider
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.utils.InstalledUtils
import local.server.StandIn
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.net.URL
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZxDownLoadServicesTest {
    /** The system's downloads provider: a finished download's file. */
    class Downloads : ContentProvider() {
        override fun onCreate() = true
        /**
         * Any query returns one row whose _data column is the destination path of the request with
         * the id in the URI's last segment.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val request = shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager::class.java))
                .getRequest(uri.lastPathSegment!!.toLong())
            return MatrixCursor(arrayOf("_data")).apply { addRow(arrayOf(shadowOf(request).destination.path)) }
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Before
    fun setUp() {
        AppliContext.mAppContext = RuntimeEnvironment.getApplication()
        // External storage must read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // as on a device, the public Download folder lies in the external storage root
        ShadowEnvironment.setExternalStorageDirectory(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parentFile!!.toPath())
        // Registers Downloads under the downloads authority so that queries for a download's file
        // reach it.
        Robolectric.buildContentProvider(Downloads::class.java).create("downloads")
        // FileProvider keeps its roots across tests, each of which has other folders
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        StandIn.start()
    }

    @Test
    fun anApkIsDownloadedAndTheInstallerOpened() {
        val app = RuntimeEnvironment.getApplication()
        val ad = NewsEntity().apply { url = "http://feedapi.example/game.apk"; pkg = "com.example.game" }

        // startActionFoo only asks for the service; the test takes that intent from the shadow and
        // runs it itself.
        ZxDownLoadServices.startActionFoo(app, ad)
        val service = Robolectric.setupService(ZxDownLoadServices::class.java)
        val intent = shadowOf(app).nextStartedService
        // onHandleIntent returns only after the download is done, so it runs on its own thread
        // while the test completes the download.
        val worker = thread { service.onHandleIntent(intent) }

        // the download service fetches the enqueued request into its destination, then reports success
        val manager = app.getSystemService(DownloadManager::class.java)!!
        // Polls until the service has enqueued its request.
        while (shadowOf(manager).requestCount == 0) Thread.sleep(10)
        // The enqueued download's id is read from the first row of the manager's query.
        val id = manager.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)) }
        val request = shadowOf(shadowOf(manager).getRequest(id))
        val apk = File(request.destination.path!!)
        assertEquals("game.apk", apk.name)
        apk.parentFile!!.mkdirs()
        // The file is fetched from the request's URI, which StandIn serves, and written where the
        // request points.
        apk.writeBytes(URL(request.uri.toString()).readBytes())
        // Marking the request successful lets the service go on, and join then waits for it to
        // finish.
        request.status = DownloadManager.STATUS_SUCCESSFUL
        worker.join()

        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // the installer is handed the downloaded file through the app's file provider
        assertEquals("content://com.ym.orchard.fileprovider/external/Download/game.apk", install.data!!.toString())
        // The content URI checked above is external/Download/game.apk because setUp made the
        // public Download folder a child of the external root; the last InstalledUtils entry must
        // be this ad's package.
        assertEquals("com.example.game", InstalledUtils.mData.last().pkg)
    }
}
