/*
 * Pairs a cash amount with a coin count and description, all nullable.
 */
package com.renlabex.cms.net.model

class ChangeCashEntity {
    var cash:Float? =0f
    var coins:Int? =0
    var desc:String? =""
}
