package com.renlabex.cms.net.model

/**
 * FileName: StepEntity.kt
 * Descripe: 步数记录实体类
 *
 */
class StepEntity {
    /**
     * stepRules stays null until assigned, so callers must null-check before iterating.
     */
    var desc: String = ""
    var progress: Int = 0
    var stepRules: List<Int>? = null
}
