/*
 * Configures a ProgressDialog entirely in its constructor; it stays hidden until show is called,
 * and cancelListener runs when the user cancels it.
 */
package com.drabevia.sdk.mduisdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * Busy dialog with an optional title and message.
 */
public class LoadingDialog2 extends ProgressDialog {

    public LoadingDialog2(Activity activity, String title, String message, DialogInterface.OnCancelListener cancelListener) {
        super(activity);
        setTitle(title);
        setMessage(message);
        setOnCancelListener(cancelListener);
    }
}
