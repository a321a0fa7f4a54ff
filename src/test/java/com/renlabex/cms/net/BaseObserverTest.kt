/*
 * Checks how BaseObserver routes server replies and errors to its two callbacks. Each case is
 * passed through RxSchedulers.observableIO2Main into an anonymous observer that appends one entry
 * per callback to calls, so the list shows both the order and the count of callbacks. A 200 reply
 * delivers its data on the main looper. Status 105 and a timeout reach onFailure. Status 101
 * clears the stored uid and token without reaching either callback.
 */
package com.renlabex.cms.net

import android.app.Application
import android.os.Looper
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.Response
import com.renlabex.cms.utils.SettingPreference
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.SocketTimeoutException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseObserverTest {
    private val calls = ArrayList<String>()

    /**
     * The message is built from the status, so an entry such as failure:105:msg-105 shows the
     * reply's msg reaches onFailure unchanged; data stays null unless given.
     */
    private fun reply(status: String, data: String?) = Response<String>().apply {
        this.status = status
        msg = "msg-$status"
        result = this.Result<String>().apply { this.data = data }
    }

    private fun subscribe(upstream: Observable<Response<String>>) {
        upstream.compose(RxSchedulers.observableIO2Main()).subscribe(object : BaseObserver<String>() {
            override fun onSuccess(t: String?) {
                calls.add("success:$t:" + (Looper.myLooper() == Looper.getMainLooper()))
            }

            override fun onFailure(e: Throwable, errorCode: String, msg: String) {
                calls.add("failure:$errorCode:$msg")
            }
        })
        // The upstream runs off the main thread, so the sleep lets it emit, and idling the main
        // looper then runs the queued callback; without both steps calls would still be empty at
        // the assertions.
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun replyAndErrorsReachTheRightCallback() {
        AppliContext.mAppContext = RuntimeEnvironment.getApplication()
        subscribe(Observable.just(reply("200", "book")))
        subscribe(Observable.just(reply("105", null)))
        subscribe(Observable.error(SocketTimeoutException()))
        // The third entry shows a SocketTimeoutException is reported with code 103 and the fixed
        // timeout message, not the exception's own text.
        assertEquals(listOf("success:book:true", "failure:105:msg-105", "failure:103:请求超时，请稍后重试"), calls)

        // an expired login (101) clears the stored login and calls neither callback
        SettingPreference.setUid("7")
        SettingPreference.saveToken("t")
        subscribe(Observable.just(reply("101", null)))
        // Still three entries: the 101 reply added none.
        assertEquals(3, calls.size)
        assertEquals("", SettingPreference.getUid())
        assertEquals("", SettingPreference.getToken())
    }
}
