/*
 * Four commission and cash amounts, each held as a string, not a number.
 */
package com.renlabex.cms.net.model

class RebateInfoEntity {
    var cancommision: String = ""
    var arrivecommission: String = ""
    var accumulatecommison: String = ""
    var cash: String = ""
}
