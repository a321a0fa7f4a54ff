/*
 * Describes a serializable item with a mutable name and chosen flag.
 */
package com.renlabex.cms.utils

import java.io.Serializable

interface SupportEntity : Serializable {
    var name: String
    var isChoose: Boolean
}
