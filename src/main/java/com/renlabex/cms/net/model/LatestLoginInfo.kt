/*
 * Last login's phone number, avatar URL and nickname, each null until set.
 */
package com.renlabex.cms.net.model

class LatestLoginInfo {

    var phoneNo: String? = null
    var headimgurl: String? = null
    var nickname: String? = null
}
