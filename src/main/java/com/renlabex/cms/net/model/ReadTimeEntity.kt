/*
 * Pairs a date string with a total count, defaulting to empty and zero.
 */
package com.renlabex.cms.net.model

class ReadTimeEntity {
    var date: String = ""
    var total = 0
}
