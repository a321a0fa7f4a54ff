/*
 * Describes a Serializable tab. The title is always set by a constructor, while type, channel and
 * rowKey are filled only through property assignment.
 */
package com.renlabex.cms.net.model.data

import java.io.Serializable

class TabEntity : Serializable {

    var title: String
    var type: String? = null
    var channel: String? = null
    var id: Int = 0
    var name:String? = null
    var tabType=0
    var rowKey: String? = null

    /**
     * Leaves id and tabType at 0 and name as null.
     */
    constructor(title: String) {
        this.title = title
    }

    /**
     * Sets id, name and tabType in addition to the title.
     */
    constructor(title: String, id: Int, name:String,tabType:Int) {
        this.title = title
        this.id = id
        this.name = name
        this.tabType=tabType
    }
}
