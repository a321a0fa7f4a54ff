package com.drabevia.sdk.mduisdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The uninstall question of the CPL page: on confirm, asks the system to remove the old version
 * of the game.
 */
class DialogCallback implements DialogInterface.OnClickListener {
    private final CplWebViewActivity activity;

    DialogCallback(CplWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the confirm button acts, and cancel just closes. The system shows its own question
        // before it removes activity.packageName.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + activity.packageName)));
        }
    }
}
