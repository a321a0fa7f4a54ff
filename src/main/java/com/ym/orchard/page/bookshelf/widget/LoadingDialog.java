/*
 * A title-less Dialog whose content is built in code: a ProgressBar above a TextView. setResult
 * hides the spinner, colours the text green or red, shows the dialog if needed and posts a delayed
 * dismiss on a main-thread Handler. setLoading cancels any such pending dismiss and brings the
 * spinner back.
 */
package com.ym.orchard.page.bookshelf.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlabex.cms.utils.Utils;

/**
 * 加载中弹框：转圈加文字；setResult 换成成功或失败的文字，停留 ms 毫秒后关闭并回调。
 */
public class LoadingDialog extends Dialog {

    private final ProgressBar mProgress;
    private final TextView mText;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private LoadingDialog(Context context, String text) {
        super(context);
        // The window feature must be requested before setContentView, which Android rejects
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = Utils.dip2px(20);
        layout.setPadding(padding, padding, padding, padding);
        mProgress = new ProgressBar(context);
        mText = new TextView(context);
        mText.setText(text);
        layout.addView(mProgress);
        layout.addView(mText);
        setContentView(layout);
    }

    /**
     * The constructor is private, so this factory is the only way to build the dialog.
     */
    public static LoadingDialog getLoadingDialog(Context context, String text, boolean cancelable, boolean canceledOnTouchOutside) {
        LoadingDialog dialog = new LoadingDialog(context, text);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    /**
     * 回到加载中的样子，显示 text。
     */
    public void setLoading(String text) {
        // Drops any dismiss that setResult queued, so a dialog switched back to loading stays
        // open.
        mHandler.removeCallbacksAndMessages(null);
        mProgress.setVisibility(View.VISIBLE);
        mText.setTextColor(Color.parseColor("#333333"));
        mText.setText(text);
    }

    public void setLoadText(String text) {
        mText.setText(text);
    }

    public void setResult(boolean isSuc, String text, int ms) {
        setResult(isSuc, text, ms, null);
    }

    public void setResult(boolean isSuc, String text, int ms, final OnDissListener listener) {
        mProgress.setVisibility(View.GONE);
        mText.setTextColor(Color.parseColor(isSuc ? "#00c98d" : "#f7403b"));
        mText.setText(text);
        if (!isShowing()) show();
        // Clearing earlier callbacks means only the latest setResult's timer and listener run; an
        // earlier listener is dropped without being called.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(() -> {
            if (isShowing()) dismiss();
            // The listener is still called when the dialog was already dismissed by other means
            // before the delay ran out.
            if (listener != null) listener.dissComplete();
        }, ms);
    }

    public interface OnDissListener {
        void dissComplete();
    }
}
