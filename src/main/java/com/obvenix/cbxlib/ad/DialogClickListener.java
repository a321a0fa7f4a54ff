/*
 * Holds the owning AdChromeClient but runs no code on click; the AlertDialog closes by itself
 * after a button press.
 */
package com.obvenix.cbxlib.ad;

import android.content.DialogInterface;

/**
 * <p>Title: DialogClickListener</p>
 * <p>Description:AdChromeClient对话框点击事件的处理</p>
 */

final class DialogClickListener implements DialogInterface.OnClickListener {
    final SplashAD.AdChromeClient owner;

    DialogClickListener(SplashAD.AdChromeClient adChromeClient) {
        this.owner = adChromeClient;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {

    }
}
