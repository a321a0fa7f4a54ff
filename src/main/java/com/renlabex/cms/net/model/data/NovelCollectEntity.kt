/*
 * Holds non-null action and message strings that both start empty.
 */
package com.renlabex.cms.net.model.data

class NovelCollectEntity {

    var action: String = ""
    var msg: String = ""
}
