/*
 * Holds a map from string keys to NovelEntity lists, with paging numbers kept as strings.
 */
package com.renlabex.cms.net.model.data

class CategoryDataEntity {

    /**
     * Null until assigned, and toString then prints it as null.
     */
    var result: Map<String, List<NovelEntity>>? = null
    var total: String = ""
    var pageSize: String = ""
    var current: String = ""


    override fun toString(): String {
        return "CategoryDataEntity(result=$result, total='$total', pageSize='$pageSize', current='$current')"
    }
}
