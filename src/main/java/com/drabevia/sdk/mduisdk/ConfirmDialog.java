/*
 * Wraps an AlertDialog.Builder: the constructor sets title and message, each button setter adds a
 * button, and show builds and displays the dialog.
 */
package com.drabevia.sdk.mduisdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A two-button question; the callback gets BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
public class ConfirmDialog {
    private final AlertDialog.Builder builder;
    /**
     * Both buttons share this one listener, so it tells them apart by its which argument.
     */
    private final DialogInterface.OnClickListener callback;

    public ConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener callback) {
        this.callback = callback;
        builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
    }

    public void setConfirmText(String text) {
        builder.setPositiveButton(text, callback);
    }

    public void setCancelText(String text) {
        builder.setNegativeButton(text, callback);
    }

    /**
     * Set the buttons before this call; a button whose setter was never called does not appear.
     */
    public void show() {
        builder.show();
    }
}
