/*
 * Circular progress view: a RelativeLayout that draws a red arc clockwise from the top in
 * proportion to progress, with a percent label, over a background drawable and an inflated center
 * layout. startAnim plays a timed AnimatorSet that slides the center icon down, grows and shrinks
 * a coin count, then slides the icon back. While that set runs, onDraw keeps requesting redraws,
 * and setProgress and setProgressNotInUiThread ignore updates, while setVideoProgress and
 * addProgress still apply. Progress is capped at the maximum but not floored at zero.
 */
package com.renlabex.cms.common;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlabex.cms.R;
import com.renlabex.cms.utils.Utils;

public class ColorArcProgressBar extends RelativeLayout {

    /**
     * The arc sweep is mProgress / mMaxProgress * 360 degrees, so 50 of 100 draws a half circle.
     */
    private int mMaxProgress = 100;
    private int mProgress = 0;

    private Paint mPaint;
    private String mTextContent;

    private RectF mRectF;
    private RectF mBitmapRectF;
    private RectF mCenterRectF;

    /**
     * Pixel sizes set from dp in init; several names differ from the dp they hold, for example dp8
     * is 7 dp, dp41 is 48 dp and dp60 is 135 dp.
     */
    private int dp2;
    private int dp5;
    private int dp8;
    private int dp41;
    private int dp31;
    private int mTextSize;
    private int dp60;

    private final int mCircleLineStrokeWidth = Utils.dip2px(4); // 线条宽度

    private LinearLayout mCenterIcon;
    private TextView mCenterCoins;
    private RelativeLayout mCenterCoinsLayout;

    private ObjectAnimator mIconOutAnim;
    private ObjectAnimator mIconLoginAnim;
    private AnimatorSet animatorSet;
    private int dp27;

    public ColorArcProgressBar(Context context) {
        super(context);
        init();
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mRectF = new RectF();
        mBitmapRectF = new RectF();
        mCenterRectF = new RectF();

        mPaint = new Paint();
        // convert values into pixels
        dp2 = Utils.dip2px(2);
        dp5 = Utils.dip2px(5);
        dp8 = Utils.dip2px(7);
        dp41 = Utils.dip2px(48);
        dp31 = Utils.dip2px(31);
        mTextSize = Utils.dip2px(10);
        dp60 = Utils.dip2px(135);
        dp27 = Utils.dip2px(27);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        setPaint();

        setBackgroundResource(R.drawable.icon_progress_bg);

        // The center layout is inflated into this view, so the three lookups below find children
        // of that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_progress_center, this);
        mCenterIcon = (LinearLayout) findViewById(R.id.id_layout_progress_center_icon);
        mCenterCoins = (TextView) findViewById(R.id.id_layout_progress_center_coins);
        mCenterCoinsLayout = (RelativeLayout) findViewById(R.id.id_layout_progress_center_coins_layout);

        initAnim();
    }

    private void initAnim() {
        animatorSet = new AnimatorSet();
        // The icon travels half of 135 dp plus half of 27 dp, about 81 dp in pixels; each half is
        // an integer division done before adding.
        float distance = dp60 / 2 + dp27 / 2;
        mIconOutAnim = ObjectAnimator.ofFloat(mCenterIcon, "translationY", 0.0F, distance);
        mIconOutAnim.setDuration(400);
        mIconOutAnim.setInterpolator(new AccelerateInterpolator());

        mIconLoginAnim = ObjectAnimator.ofFloat(mCenterIcon, "translationY", distance, 0.0F);
        mIconLoginAnim.setDuration(400);
        mIconLoginAnim.setInterpolator(new AccelerateInterpolator());
        // isRuningAnim returns to false when the slide-back ends, which is the last animation in
        // the set to finish.
        mIconLoginAnim.addListener(new CustomAnimatiorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isRuningAnim = false;
            }

            @Override
            public void onAnimStart(Animator animation) {

            }
        });

        ObjectAnimator scaleYAnimIn = ObjectAnimator.ofFloat(mCenterCoinsLayout, "scaleY", 0.0F, 1.0F);
        scaleYAnimIn.setDuration(400);
        scaleYAnimIn.addListener(new CustomAnimatiorListener() {
            @Override
            public void onAnimStart(Animator animation) {
                mCenterCoinsLayout.setVisibility(View.VISIBLE);
            }
        });

        ObjectAnimator scaleXAnimIn = ObjectAnimator.ofFloat(mCenterCoinsLayout, "scaleX", 0.0F, 1.0F);
        scaleXAnimIn.setDuration(400);

        ObjectAnimator scaleYAnimOut = ObjectAnimator.ofFloat(mCenterCoinsLayout, "scaleY", 1.0F, 0.0F);
        scaleYAnimOut.setDuration(400);
        scaleYAnimOut.addListener(new CustomAnimatiorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The Runnable is run directly on the calling thread, so the coin layout is hidden
                // at once when the shrink ends.
                new Runnable() {
                    @Override
                    public void run() {
                        mCenterCoinsLayout.setVisibility(View.GONE);
                    }
                }.run();
            }

            @Override
            public void onAnimStart(Animator animation) {

            }
        });

        ObjectAnimator scaleXAnimOut = ObjectAnimator.ofFloat(mCenterCoinsLayout, "scaleX", 1.0F, 0.0F);
        scaleXAnimOut.setDuration(400);

        // Timeline in milliseconds: icon slides down 0 to 400, coins grow 400 to 800, coins shrink
        // 2600 to 3000, icon slides back 3000 to 3400; after with a number sets a start delay.
        animatorSet.play(mIconOutAnim);
        animatorSet.play(mIconLoginAnim).after(3000);
        animatorSet.play(scaleYAnimIn).with(scaleXAnimIn).after(400);
        animatorSet.play(scaleYAnimOut).with(scaleXAnimOut).after(2600);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // Non-square views use the smaller side for both, so the arc stays a circle anchored at
        // the top-left.
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }

        if (mPaint == null) {
            return;
        }

        // draw Progress
        drawProgress(canvas, width, height);

        // During the two icon slides the percent label moves with the icon's animated translation,
        // and invalidating from onDraw requests the next frame so the label keeps up.
        if (mIconOutAnim.isRunning()) {
            // draw percent text
            drawProgressText(canvas, width, (Float) mIconOutAnim.getAnimatedValue());
            invalidate();
        } else if (mIconLoginAnim.isRunning()) {
            // draw percent text
            drawProgressText(canvas, width, (Float) mIconLoginAnim.getAnimatedValue());
            invalidate();
        } else if (animatorSet.isRunning()) {
            invalidate();
        } else {
            // draw percent text
            drawProgressText(canvas, width, 0F);
        }
    }

    private void drawProgressText(Canvas canvas, int width, float translationY) {
        mPaint.setColor(Color.parseColor("#e6252e"));
        mPaint.setTextSize(mTextSize);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);

        // Example: progress 37 of max 200 gives 37 / 200 * 100 = 18.5, truncated to 18%.
        mTextContent = (int) ((float) getProgress() / getMaxProgress() * 100) + "%";
        float mTextWidth = mPaint.measureText(mTextContent);

        // The text is centered horizontally; its baseline sits at 48 dp plus half of 31 dp minus
        // half of 7 dp in pixels, moved down by translationY.
        canvas.drawText(mTextContent, width / 2 - mTextWidth / 2, dp41 + dp31 / 2 - dp8 / 2 + translationY, mPaint);
    }

    private void drawProgress(Canvas canvas, int width, int height) {
        // Each side is inset by half of 5 dp, plus 2 dp, plus half of 31 dp, so the circle's
        // diameter is the square side minus twice that inset.
        mRectF.left = dp5 / 2 + dp2 + dp31 / 2;
        mRectF.top = dp5 / 2 + dp2 + dp31 / 2;
        mRectF.right = width - dp5 / 2 - dp2 - dp31 / 2;
        mRectF.bottom = height - dp5 / 2 - dp2 - dp31 / 2;
        mPaint.setColor(0xFFF7403B); // 画进度条
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);//圆形线帽
        mPaint.setStrokeWidth(mCircleLineStrokeWidth); // 设置线条 宽度
        float PreProgre = (float) mProgress / mMaxProgress * 360;
        // Starting at -90 degrees puts the start at twelve o'clock, and a positive sweep runs
        // clockwise.
        canvas.drawArc(mRectF, -90, PreProgre, false, mPaint);
    }

    private void setPaint() {
        mPaint.setAntiAlias(true);
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public void setMaxProgress(int mMaxProgress) {
        this.mMaxProgress = mMaxProgress;
    }

    public void setProgress(int mProgress) {
        // Updates are dropped, not queued, while the coin animation plays.
        if (! animatorSet.isRunning()) {
            if (mProgress >= mMaxProgress) {
                this.mProgress = mMaxProgress;
            } else {
                this.mProgress = mProgress;
            }
            invalidate();
        }
    }

    public void setVideoProgress(int mProgress) {
        // Unlike setProgress, this applies even while the animation set is running.
        if (mProgress >= mMaxProgress) {
            this.mProgress = mMaxProgress;
        } else {
            this.mProgress = mProgress;
        }
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgressNotInUiThread(int mProgress) {
        if (! animatorSet.isRunning()) {
            if (mProgress >= mMaxProgress) {
                this.mProgress = mMaxProgress;
            } else {
                this.mProgress = mProgress;
            }
            // postInvalidate lets the redraw be requested from a thread other than the UI thread.
            this.postInvalidate();
        }
    }

    public void addProgress(float mProgress) {
        // The float sum is truncated toward zero before capping; for example 40 plus 2.7 gives 42.
        int progress = (int) (this.mProgress + mProgress);
        if (progress >= mMaxProgress) {
            this.mProgress = mMaxProgress;
        } else {
            this.mProgress = progress;
        }
        this.postInvalidate();
    }

    public boolean isRuningAnim = false;
    public void startAnim(int coins){
        // A count of zero or less skips the animation and leaves isRuningAnim unchanged.
        if (coins <= 0) {
            return;
        }
        mCenterCoins.setText("+" + coins);
        animatorSet.start();
        isRuningAnim = true;
        // invalidate starts the onDraw cycle that keeps requesting frames while the set runs.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
