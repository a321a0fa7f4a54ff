/*
 * Holds one integer switch, superMasterTab, which starts at 1.
 */
package com.renlabex.cms.net.model

class Switch {

    var superMasterTab = 1
}
