/*
 * Holds the user task list as NewsEntity items, null until assigned.
 */
package com.renlabex.cms.net.model

import com.renlabex.cms.ad.upload.model.NewsEntity

/**
 * FileName: StepTaskListEntity.kt
 * Descripe: 步数任务列表实体类
 *
 */
class StepTaskListEntity {
    var userTask: List<NewsEntity>? = null
}
