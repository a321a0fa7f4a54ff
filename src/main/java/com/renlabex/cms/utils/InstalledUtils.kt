/*
 * Collects package install results from news entities into a shared list, skipping entries whose
 * package name is null or empty.
 */
package com.renlabex.cms.utils

import android.text.TextUtils
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.net.model.InstalledEntity

object InstalledUtils {
    val mData = mutableListOf<InstalledEntity>()

    fun addData(data: NewsEntity) {
        if (!TextUtils.isEmpty(data.pkg)) {
            mData.add(InstalledEntity(data.pkg ?: "", data.installSucc))
        }
    }
}
