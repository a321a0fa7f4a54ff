/*
 * Holds status, wdStatus and a Float cash, where only reason is nullable.
 */
package com.renlabex.cms.net.model

class WithdrawResultEntity {

    var status: String = ""
    var wdStatus: String = ""
    var cash: Float = 0.0f
    var reason: String? = ""
}
