/*
 * Groups ad configuration per SDK; either entry may be null.
 */
package com.renlabex.cms.net.model

class AdSdkCfg {
    var jrtt: AdCfg? = null
    var gdt: AdCfg? = null
}
