/*
 * Holds two lists of novels, search hits and recommendations, and both start as null.
 */
package com.renlabex.cms.net.model.data

class SearchResultEntity {
    /**
     * This is an ArrayList and so can be changed in place, whereas tjList is a read-only List.
     */
    var searchList: ArrayList<NovelEntity>? =null//搜索内容列表
    var tjList: List<NovelEntity>? =null//推荐列表
}
