package com.ym.orchard.page.user.service

/**
 * Told today's step count each time it changes.
 */
interface UpdateUiCallBack {
    /**
     * step is the day's total, not the change since the last call.
     */
    fun updateUi(step: Int)
}
