/*
 * Runs the user API end to end against the StandIn backend: a code request, a refused and then an
 * accepted code login, then user info and config read with the login's token. The backend's codes
 * map exposes the code it issued, so the test can log in without receiving an SMS.
 */
package com.renlabex.cms.net

import android.app.Application
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.utils.SettingPreference
import local.server.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the clients need AppliContext alone, not the SDKs Appli starts
class ApiClientStandInTest {

    @Test
    fun codeLoginThenUserInfoAndConfigThroughTheStandIn() {
        AppliContext.mAppContext = RuntimeEnvironment.getApplication()
        StandIn.main(arrayOf()) // the program: serves on loopback and points this JVM at itself
        val phone = "13800000001"
        // https://api.feed-service.example
        assertEquals("200", ApiClient.userApi.requestCode(phone).blockingFirst().status)
        val code = StandIn.start().backend.codes[phone]!!
        // Choosing between two values guarantees the wrong code differs from the issued one; any
        // other code must be refused with status 105.
        val refused = ApiClient.userApi.requestCodeLogin(phone, if (code == "0000") "1111" else "0000").blockingFirst()
        assertEquals("105", refused.status)
        val login = ApiClient.userApi.requestCodeLogin(phone, code).blockingFirst().result!!.data!!
        // Later calls authenticate with the stored token, so it must be saved before getUserInfo.
        SettingPreference.setToken(login.token)
        // https://feedapi.example
        val user = ApiClient.userApi.getUserInfo().blockingFirst().result!!.data!!
        assertEquals(login.uid, user.uid)
        assertEquals(phone, user.phoneNo)
        val config = ApiClient.cfgApi.getConfig("", "").blockingFirst().result!!.data!!
        assertNotNull(config.global_config?.ad_sdk_cfg?.jrtt?.slot_cfg)
    }
}
