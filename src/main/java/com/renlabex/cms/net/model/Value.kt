/*
 * Holds a single string key, which starts empty until assigned.
 */
package com.renlabex.cms.net.model

class Value {
    var key = ""
}
