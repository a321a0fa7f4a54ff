/*
 * Holds a single non-null string, wakeup, that starts empty.
 */
package com.renlabex.cms.net.model.data

class AliPayEntity {

    var wakeup: String = ""
}
