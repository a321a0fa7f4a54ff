/*
 * Dialog click listener bound to a BannerView.JsChromeClient, which it keeps as owner. Its onClick
 * takes no action for any button.
 */
package com.obvenix.cbxlib.ad;

import android.content.DialogInterface;

/**
 * <p>Title: BannerDialogClickListener</p>
 * <p>Description:JsChromeClient对话框点击事件的处理</p>
 */

final class BannerDialogClickListener implements DialogInterface.OnClickListener {
    final BannerView.JsChromeClient owner;

    BannerDialogClickListener(BannerView.JsChromeClient jsChromeClient) {
        this.owner = jsChromeClient;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {

    }

}
