package com.renlabex.cms.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A focusable popup holding the given view, shown by the caller (usually centred on the window);
 * a tap outside closes it unless isOutsideTouchable is turned off.
 */
class CenterMenuDialog(activity: Activity, view: View) : PopupWindow(activity) {
    init {
        contentView = view
        // The popup is sized to the content view.
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        // With a background set, a touch outside the popup closes it on all API levels.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
