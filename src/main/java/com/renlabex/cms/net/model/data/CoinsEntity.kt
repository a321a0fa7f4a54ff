/*
 * Holds a hide flag and four nullable strings that start empty.
 */
package com.renlabex.cms.net.model.data

class CoinsEntity {
    var hide :Boolean = false
    var level :String? = ""
    var icon:String? = ""
    var coins:String? = ""
    var desc:String? = ""
}
