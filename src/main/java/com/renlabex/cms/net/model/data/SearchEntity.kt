/*
 * Holds search display fields; every field is nullable, even where it has a default.
 */
package com.renlabex.cms.net.model.data

class SearchEntity {
    var iconUrl: String? = ""//图标
    var desc: String? = ""//描述信息
    var num: String? = ""
    /**
     * This is a nullable Boolean, so null is a third state apart from false.
     */
    var isShowSearchResult: Boolean? = false//是否展示搜索结果页面
}
