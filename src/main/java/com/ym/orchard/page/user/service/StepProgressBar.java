/*
 * Draws a ring sized by the view's smaller side: a gray track, a green arc for the progress, one
 * dot per cause step and the description text in the middle. Every setter clamps or stores its
 * value and then calls invalidate, so onDraw reads the fields fresh on each draw.
 */
package com.ym.orchard.page.user.service;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ym.orchard.R;
import com.renlabex.cms.utils.Utils;

import java.util.List;

/**
 * 步数圆环：灰色底环上画出 progress / maxProgress 的进度，每个奖励档位（causeList 里的步数）画一个点，
 * 中间写着 progressDesc。
 */
public class StepProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRectF = new RectF();
    private final int mStrokeWidth = Utils.dip2px(8);
    private int mProgress = 0;
    private int mMaxProgress = 10000;
    private String mProgressDesc = "0";
    private List<Integer> mCauseList;

    public StepProgressBar(Context context) {
        super(context);
    }

    public StepProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        // Negative progress draws as zero.
        mProgress = Math.max(0, progress);
        invalidate();
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        // The maximum is at least 1 because onDraw divides by it.
        mMaxProgress = Math.max(1, maxProgress);
        invalidate();
    }

    public void setProgressDesc(String desc) {
        mProgressDesc = desc;
        invalidate();
    }

    public void setCauseList(List<Integer> causeList) {
        mCauseList = causeList;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth(), getHeight());
        float half = mStrokeWidth / 2f;
        // The rectangle is inset by half the stroke so the ring's outer edge touches the view's
        // edge and isn't clipped.
        mRectF.set(half, half, size - half, size - half);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(getResources().getColor(R.color.color_ebebeb));
        // An angle of -90 starts the arcs at twelve o'clock, and they run clockwise.
        canvas.drawArc(mRectF, -90, 360, false, mPaint);
        mPaint.setColor(getResources().getColor(R.color.color_00c98d));
        // Progress over the maximum fills the ring; for example, 2500 of 10000 sweeps 360 * 2500 /
        // 10000 = 90 degrees.
        canvas.drawArc(mRectF, -90, 360f * Math.min(mProgress, mMaxProgress) / mMaxProgress, false, mPaint);
        if (mCauseList != null) {
            mPaint.setStyle(Paint.Style.FILL);
            float radius = size / 2f - half;
            for (Integer cause : mCauseList) {
                // This uses the same angle as the arc's end: a cause of 5000 of 10000 gives 180 -
                // 90 = 90 degrees, so cos is 0 and sin is 1, putting the dot at the bottom of the
                // ring.
                double angle = Math.toRadians(360.0 * Math.min(cause, mMaxProgress) / mMaxProgress - 90);
                // Causes already reached are drawn green and the others gray.
                mPaint.setColor(getResources().getColor(cause <= mProgress ? R.color.color_00c98d : R.color.color_999999));
                // Dots sit on the ring's centre line with a radius of half the stroke, so each one
                // is as wide as the ring.
                canvas.drawCircle(size / 2f + (float) (radius * Math.cos(angle)), size / 2f + (float) (radius * Math.sin(angle)), half, mPaint);
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(R.color.color_333333));
        mPaint.setTextSize(size / 6f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Moving the baseline down by half of ascent plus descent centres the text vertically; a
        // null description draws nothing.
        canvas.drawText(mProgressDesc == null ? "" : mProgressDesc, size / 2f, size / 2f - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
