/*
 * A CountDownTimer that disables the given button and shows the remaining whole seconds on each
 * tick. When it finishes, it re-enables the button and restores the text captured at construction.
 */
package com.ym.orchard.page.bookshelf.widget;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点，显示"重新发送(Ns)"；结束后恢复原来的文字。
 */
public class LJButtonCountTimer extends CountDownTimer {

    private final Activity mActivity;
    private final TextView mButton;
    private final CharSequence mText;

    public LJButtonCountTimer(Activity activity, long millisInFuture, long countDownInterval, TextView button) {
        super(millisInFuture, countDownInterval);
        mActivity = activity;
        mButton = button;
        mText = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Once the activity is finishing, the timer cancels itself, so onFinish does not run and
        // the button is not restored.
        if (mActivity.isFinishing()) {
            cancel();
            return;
        }
        mButton.setEnabled(false);
        // Integer division truncates: 59999 ms remaining shows as 59s.
        mButton.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
    }

    @Override
    public void onFinish() {
        mButton.setEnabled(true);
        mButton.setText(mText);
    }
}
