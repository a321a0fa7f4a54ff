/*
 * Inflates mdtec_title_bar into itself and wires three child views. Back calls the host activity's
 * onBackPressed unless a caller replaces that listener. Feedback posts a stats event carrying the
 * last urlActivity set, then shows a toast. Callers set the title, the feedback visibility and the
 * url activity after inflation.
 */
package com.drabevia.sdk.mduisdk.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevia.sdk.mduisdk.R;
import com.drabevia.sdk.mduisdk.share.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Title bar of the SDK pages: back, title, and a feedback button that reports the page
 * (its url activity) to the SDK's stats.
 */
public class TitleBar extends RelativeLayout {
    private final View backView;
    private final TextView titleText;
    private final View feedbackView;
    /**
     * Until setUrlActivity is called, a feedback tap sends url_activity with an empty value.
     */
    private String urlActivity = "";

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.mdtec_title_bar, this);
        backView = findViewById(R.id.mdtec_iv_back);
        titleText = (TextView) findViewById(R.id.mdtec_tv_title);
        feedbackView = findViewById(R.id.mdtec_tv_feedback);
        // The context is cast to Activity, so the bar must be inflated with an Activity context.
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        feedbackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("type", "feedback");
                map.put("url_activity", urlActivity);
                // With a null callback the stats answer is dropped, so the toast below appears
                // whether or not the report arrives.
                HttpUtils.sendStats(map, getContext(), null);
                Toast.makeText(getContext(), "已反馈", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    /**
     * Replaces the default back handler set in the constructor.
     */
    public void setBackPressListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setFeedbackVisible(int visibility) {
        feedbackView.setVisibility(visibility);
    }

    public void setUrlActivity(String urlActivity) {
        this.urlActivity = urlActivity;
    }
}
