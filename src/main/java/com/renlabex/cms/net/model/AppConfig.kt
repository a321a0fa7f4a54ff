/*
 * Groups app settings; lua and md5 are vals, so Kotlin code cannot reassign them.
 */
package com.renlabex.cms.net.model

class AppConfig {

    var switch: Switch? = null
    var global_config: GlobalConfig? = null
    var latest_login_info: LatestLoginInfo? = null

    val lua: String = ""
    val md5: String = ""

}
