/*
 * Callback for item clicks, receiving the view, its position and typed data.
 */
package com.renlabex.cms.common

import android.view.View

interface OnRecycleItemClickListener<T> {
    fun onItemClick(view: View, position: Int, data: T)
}
