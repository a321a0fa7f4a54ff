/*
 * Dialog click listener bound to an ADActivity.WebChromeHandler, which it keeps as owner. Its
 * onClick takes no action for any button.
 */
package com.obvenix.cbxlib.ad;

import android.content.DialogInterface;

/**
 * <p>Title: AdDialogClickListener</p>
 * <p>Description:WebChromeHandler对话框点击事件的处理</p>
 */

final class AdDialogClickListener implements DialogInterface.OnClickListener {
    final ADActivity.WebChromeHandler owner;

     AdDialogClickListener(ADActivity.WebChromeHandler webChromeHandler) {
        this.owner = webChromeHandler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {

    }
}
