/*
 * Fills the detail page from the AdData carried by the launching Intent, and on a tap of the
 * download button starts a DownloadTask that fetches and installs the APK.
 */
package com.drabevia.sdk.mduisdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.drabevia.sdk.mduisdk.model.AdData;

/**
 * Store-style page of an app ad (extra "data": AdData) with its download button.
 */
public class MarketDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdtec_market_detail);
        // The extra must be present; if it is missing, data is null and the next line throws.
        final AdData data = (AdData) getIntent().getSerializableExtra("data");
        ((TextView) findViewById(R.id.mdtec_tv_name)).setText(data.getName());
        ((TextView) findViewById(R.id.mdtec_tv_desc)).setText(data.getDescription());
        ((TextView) findViewById(R.id.mdtec_tv_price)).setText(data.getPrice());
        findViewById(R.id.mdtec_btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadTask task = new DownloadTask(MarketDetailActivity.this);
                // The Handler is created inside onClick on the main thread, so the task's toasts
                // are posted to the main looper.
                task.setHandler(new Handler());
                // false skips the installed-app check, so the APK is always downloaded, even when
                // the app is already present.
                task.start(data, false);
            }
        });
    }
}
