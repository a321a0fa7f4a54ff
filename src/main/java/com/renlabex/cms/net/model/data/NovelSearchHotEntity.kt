/*
 * Holds a page of hot search terms, with counts kept as strings.
 */
package com.renlabex.cms.net.model.data

class NovelSearchHotEntity {
    var currentPage: String = ""          //当前页
    var total: String = ""               //总条数
    /**
     * This stays null until set, so a null check is needed before iterating.
     */
    var hots: List<String>? = null           //热门搜索列表
}
