/*
 * Checks that a login saved through SettingPreference survives a simulated restart and is removed
 * on logout. restart() empties the in-memory uid and token in Constant.Param, so each getter
 * afterwards must read the stored value. The test saves a token and a user, restarts and reads
 * them back, then clears all three values and restarts again.
 */
package com.renlabex.cms.utils

import android.app.Application
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.model.data.UserInfoEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingPreferenceTest {

    /** What a new start of the app sees: only the stored values, not the in-memory copies. */
    private fun restart() {
        // Blanking these copies is what forces getUid and getToken to fall back to storage.
        Constant.Param.uid = ""
        Constant.Param.token = ""
    }

    @Test
    fun loginIsKeptAcrossARestartAndClearedOnLogout() {
        AppliContext.mAppContext = RuntimeEnvironment.getApplication()
        // setUid is never called before the first restart, so the 42 read back comes from this
        // saved user.
        val user = UserInfoEntity().apply { uid = "42"; nickname = "reader"; sex = "2"; weight = "50" }
        SettingPreference.saveToken("token-42")
        SettingPreference.saveUserInfo(user)

        restart()
        assertEquals("42", SettingPreference.getUid())
        assertEquals("token-42", SettingPreference.getToken())
        assertEquals("reader", SettingPreference.getUserInfoData().nickname)

        // what BaseObserver does when the server says the login has expired
        SettingPreference.setUid("")
        SettingPreference.saveToken("")
        // After saving null, getUserInfoData returns null rather than an empty entity.
        SettingPreference.saveUserInfo(null)
        restart()
        assertEquals("", SettingPreference.getUid())
        assertEquals("", SettingPreference.getToken())
        assertNull(SettingPreference.getUserInfoData())
    }
}
