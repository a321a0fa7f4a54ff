/*
 * Holds one nullable message string that starts empty, not null.
 */
package com.renlabex.cms.net.model.data

class FeedBackEntity {

    var msg: String? = ""
}
