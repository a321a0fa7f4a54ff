/*
 * Overlay that shows one of three states over its parent: a spinning loading icon, a tappable
 * error panel or an empty message. It is GONE when none of these is shown. Every constructor calls
 * initView, so the children and the rotation exist before any public method runs. startLoading,
 * showException and showEmpty each make the overlay visible with exactly one child shown, and
 * stopLoading hides it and halts the spin. Tapping the error panel calls the listener and then
 * goes back to loading.
 */
package com.drabevia.sdk.mduisdk.customview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevia.sdk.mduisdk.R;

public class LoadView extends FrameLayout {

    private ImageView loadingIcon;
    private LinearLayout exceptionLayout;
    private TextView emptyView;

    public interface OnExceptionClickListener {
        void onExceptionClick();
    }

    OnExceptionClickListener exceptionListener;
    RotateAnimation loadAnimation;

    public LoadView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public LoadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadView(@NonNull Context context, @Nullable AttributeSet attrs,
                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates with a null root and adds the result as the only child, then starts GONE so nothing
     * appears until a state method is called.
     */
    private void initView(Context context) {
        // inflate布局文件
        View view = View.inflate(context, R.layout.mdtec_load_view_ll, null);
        addView(view);
        setVisibility(GONE);
        loadingIcon = (ImageView) view.findViewById(R.id.mdtec_iv_loading);
        exceptionLayout = (LinearLayout) view.findViewById(R.id.mdtec_ll_exception);
        // Turns the icon once about its own centre (0.5 of its width and height), repeating
        // forever at a constant 3000 ms per turn.
        loadAnimation = new RotateAnimation(0F, 360F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
                0.5F);
        loadAnimation.setRepeatCount(RotateAnimation.INFINITE);
        loadAnimation.setInterpolator(new LinearInterpolator());
        loadAnimation.setDuration(3000);
        // Retry path: the listener runs first so the caller can reload, then the spinner returns;
        // with no listener the tap still shows the spinner.
        exceptionLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (exceptionListener != null) {
                    exceptionListener.onExceptionClick();
                }
                startLoading();
            }
        });
        emptyView = (TextView) view.findViewById(R.id.mdtec_tv_empty);
    }

    public void startLoading() {
        setVisibility(VISIBLE);
        // initView always builds the animation, so this branch runs and hides the error and empty
        // children.
        if (loadAnimation != null) {
            loadingIcon.startAnimation(loadAnimation);
            applyVisibility(VISIBLE, VISIBLE, GONE, GONE);
        }
    }

    /**
     * Hides the overlay but leaves child visibilities as they were; the next state method resets
     * them.
     */
    public void stopLoading() {
        setVisibility(GONE);
        loadingIcon.clearAnimation();
    }

    private void applyVisibility(int root, int loading, int exception, int empty) {
        setVisibility(root);
        loadingIcon.setVisibility(loading);
        exceptionLayout.setVisibility(exception);
        emptyView.setVisibility(empty);
    }

    public void showException() {
        // Clears the rotation before the icon is hidden; applyVisibility then shows the overlay
        // again.
        stopLoading();
        if (exceptionLayout != null) {
            applyVisibility(VISIBLE, GONE, VISIBLE, GONE);
        }
    }

    public void showEmpty() {
        stopLoading();
        if (emptyView != null) {
            applyVisibility(VISIBLE, GONE, GONE, VISIBLE);
        }
    }

    public void setOnExceptionClickListener(
            OnExceptionClickListener exceptionListener) {
        this.exceptionListener = exceptionListener;
    }
}
