/*
 * Status code plus message, starting as zero and an empty string.
 */
package com.renlabex.cms.net.model

class RebateEntity {
    var status = 0
    var msg: String = ""
}
