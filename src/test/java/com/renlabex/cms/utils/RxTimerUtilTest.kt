/*
 * Checks that RxTimerUtil.interval hands its tick number to the callback on the main looper,
 * starting at 0, and that cancel stops it: no new ticks arrive over a further 100 ms.
 */
package com.renlabex.cms.utils

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RxTimerUtilTest {
    @Test
    fun ticksOnTheMainThreadUntilCancelled() {
        val ticks = ArrayList<Long>()
        RxTimerUtil.interval(10) { ticks.add(it); assertTrue(Looper.myLooper() == Looper.getMainLooper()) }
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ticks.size >= 2)
        assertEquals(0L, ticks[0])

        RxTimerUtil.cancel()
        // This idle drains ticks already queued before cancel, so count includes them and only
        // ticks emitted later would change it.
        shadowOf(Looper.getMainLooper()).idle()
        val count = ticks.size
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(count, ticks.size)
    }
}
