/*
 * Mutable settings object whose defaults apply whenever a value is never assigned.
 */
package com.renlabex.cms.net.model

class GlobalConfig {
    /**
     * force_login : 0
     * novel_read_award_desc :
     * default_tab : 6
     * home_signin : 1
     */

    var ad_sdk_cfg: AdSdkCfg? = null

    var force_login: Int = 0

    var novel_read_award_desc: String = ""

    /**
     * The default tab is the string "6", not an integer.
     */
    var default_tab: String = "6"

    var home_signin: Int = 0

    var wxName: String = ""

    var first_login_img: List<String>? = null

}
