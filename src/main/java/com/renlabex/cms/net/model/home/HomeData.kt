/*
 * Holds two lists of NovelEntity, horData and verData, and both stay null until assigned.
 */
package com.renlabex.cms.net.model.home

import com.renlabex.cms.net.model.data.NovelEntity

class HomeData {
    var horData: List<NovelEntity>? = null
    var verData: List<NovelEntity>? = null
}
