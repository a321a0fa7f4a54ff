/*
 * Holds withdraw settings: title and description texts, Alipay account and name, separate Float
 * lists for WeChat, phone, Alipay and QQ, and a typeList array.
 */
package com.renlabex.cms.net.model

class WithdrawEntity {

    var id: Int = 0
    var title: String? = null
    var desc: String? = null
    var subDesc: String? = null
    var alipay_account: String? = null
    var alipay_name: String? = null
    var wechatCfg: List<Float>? = null
    var phoneCfg: List<Float>? = null
    var alipayCfg: List<Float>? = null
    var qqCfg: List<Float>? = null
    /**
     * An array of nullable Int, so single entries may be null.
     */
    var typeList: Array<Int?>? = null
}
