/*
 * Serializable date and step pair; both values are held as strings.
 */
package com.renlabex.cms.net.model

import java.io.Serializable

class StepData : Serializable {
    var date: String = ""
    var step: String = ""
}
