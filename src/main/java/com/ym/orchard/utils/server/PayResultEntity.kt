/*
 * Serializable payment outcome holding the message text, the success flag and a numeric pay type.
 */
package com.ym.orchard.utils.server

import java.io.Serializable

class PayResultEntity :Serializable{
    var txt = ""
    var isPaySuc = false
    var payType = 0
}
