/*
 * Forwards a view click to UpdateVersionManager.checkUpdate, and does nothing when the manager
 * passed in is null.
 */
package com.ym.orchard.page.user.activity

import android.view.View

import com.ym.orchard.util.down.UpdateVersionManager

/**
 * 检测更新的点击监听器
 */
class CheckUpdateClickListener(private var manager: UpdateVersionManager?) : View.OnClickListener {
    override fun onClick(v: View?) {
        manager?.checkUpdate()
    }
}
