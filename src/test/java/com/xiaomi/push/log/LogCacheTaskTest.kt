/*
 * Checks that LogCacheTask packs log files into a zip inside a .logcache folder under the app's
 * external files dir. It picks files whose modification time falls in its period and keeps within
 * its size limit. Of four files, old.log, at 1000 ms, lies before the 5000 ms start. a.log and
 * b.log together take 80 bytes. c.log would bring the total to 120, over the limit of 100. The zip
 * therefore holds just a.log and b.log, in that order.
 */
package com.xiaomi.push.log

import android.app.Application
import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.util.Date
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LogCacheTaskTest {

    @Test
    fun logFilesOfThePeriodArePackedIntoTheCacheFolder() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val app = RuntimeEnvironment.getApplication()
        val logs = File(app.getExternalFilesDir(null), "logs").apply { mkdirs() }
        // Each file is filled with size zero bytes and given a chosen modification time, so only
        // time and size decide whether it is picked.
        fun log(name: String, time: Long, size: Int) =
            File(logs, name).apply { writeBytes(ByteArray(size)); setLastModified(time) }
        log("old.log", 1_000, 10)
        log("a.log", 10_000, 40)
        log("b.log", 20_000, 40)
        log("c.log", 30_000, 40) // past the size limit

        val manager = LogManager(app)
        val task = LogCacheTask(manager, 100, Date(5_000), Date(40_000), "push", "log", true)
        task.run()

        assertEquals(File(app.getExternalFilesDir(null), ".logcache"), task.logFile.parentFile)
        val names = ZipFile(task.logFile).use { zip -> zip.entries().toList().map { it.name } }
        assertEquals(listOf("a.log", "b.log"), names)
    }
}
