/*
 * Draws a circular progress ring with a gradient stroke and a percentage label over an inflated
 * center layout, and plays a reward animation on that layout. The progress setters clamp mProgress
 * to mMaxProgress and ask for a redraw. onDraw turns mProgress and mMaxProgress into a clockwise
 * arc that starts at twelve o'clock, plus a truncated percent. startAnim runs one AnimatorSet that
 * drops the center icon, pops a coins label in and out, then brings the icon back. While that set
 * runs, onDraw keeps invalidating so the label follows the icon, and setProgress and
 * setProgressNotInUiThread ignore their calls.
 */
package com.renlabex.cms.common;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlabex.cms.R;
import com.renlabex.cms.utils.Utils;

public class ColorVedioArcProgressBar extends RelativeLayout {

    private RectF mRectF;
    private RectF mBitmapRectF;
    private RectF mCenterRectF;
    private Paint mPaint;

    private int mMaxProgress = 100;
    private int mProgress = 0;
    /**
     * Ring stroke of 4 dp in pixels, set on the shared paint on every drawProgress call.
     */
    private final int mCircleLineStrokeWidth = Utils.dip2px(4);
    /**
     * init fills these sizes with dp values converted to pixels, and the numbers in the names
     * differ from what init passes. For example, dp41 holds 36 dp, dp31 holds 20 dp and dp60 holds
     * 135 dp, so check init before reusing one.
     */
    private int dp2;
    private int dp5;
    private int dp8;
    private int dp41;
    private int dp31;
    private int dp60;
    private int dp27;
    private int mTextSize;
    private String mTextContent;
    private RelativeLayout mCenterCoinsLayout;
    private TextView mCenterCoins;

    private ObjectAnimator mIconOutAnim;
    private ObjectAnimator mIconLoginAnim;
    private LinearLayout mCenterIcon;
    private AnimatorSet animatorSet;
    /**
     * Set to true by startAnim and set back to false only when mIconLoginAnim ends; nothing in
     * this class reads it.
     */
    public boolean isRuningAnim=false;
    public ColorVedioArcProgressBar(Context context) {
        super(context);
        init();
    }

    public ColorVedioArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void init() {
        mRectF = new RectF();
        mBitmapRectF = new RectF();
        mCenterRectF = new RectF();
        mPaint = new Paint();
        dp2 = Utils.dip2px(2);
        dp5 = Utils.dip2px(5);
        dp8 = Utils.dip2px(7);
        dp41 = Utils.dip2px(36);
        dp31 = Utils.dip2px(20);
        mTextSize = Utils.dip2px(10);
        dp60 = Utils.dip2px(135);
        dp27 = Utils.dip2px(27);

        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setPaint();
        setBackgroundResource(R.drawable.icon_new_progress_bg);
        // The inflated layout must contain the three ids looked up below, with the cast types, or
        // a cast fails. initAnim targets mCenterIcon and mCenterCoinsLayout, so it must run after
        // these lookups.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_progress_center_new, this);
        mCenterIcon = (LinearLayout) findViewById(R.id.id_layout_progress_center_icon);
        mCenterCoins = (TextView) findViewById(R.id.id_layout_progress_center_coins);
        mCenterCoinsLayout = (RelativeLayout) findViewById(R.id.id_layout_progress_center_coins_layout);
        initAnim();
    }

    /**
     * Builds one timeline, in ms from the set's start. The icon slides down from 0 to 400. The
     * coins scale up from zero from 400 to 800 and shrink from 2600 to 3000, then go GONE. The
     * icon slides back from 3000 to 3400, and the end of that slide clears isRuningAnim. Here
     * after(delay) delays each play() animation from the set's start, not from the end of another
     * animation.
     */
    private void initAnim() {
        animatorSet = new AnimatorSet();
        // Each half is floor-divided as an int before the sum is widened to float. For example, if
        // dip2px gives 405 and 81, the distance is 202 + 40 = 242.
        float distance = dp60/2 + dp27/2;
        mIconOutAnim = ObjectAnimator.ofFloat(mCenterIcon, "translationY", 0f,distance);
        mIconOutAnim.setDuration(400);
        mIconOutAnim.setInterpolator(new AccelerateInterpolator());

        mIconLoginAnim = ObjectAnimator.ofFloat(mCenterIcon, "translationY", distance,0f);
        mIconLoginAnim.setDuration(400);
        mIconLoginAnim.setInterpolator(new AccelerateInterpolator());
        mIconLoginAnim.addListener(new CustomAnimatiorListener() {
            @Override
            public void onAnimStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isRuningAnim = false;
            }
        });

        ObjectAnimator coinsYIn = ObjectAnimator.ofFloat(mCenterCoinsLayout, "scaleY", 0f,1f);
        coinsYIn.setDuration(400);
        coinsYIn.addListener(new CustomAnimatiorListener() {
            @Override
            public void onAnimStart(Animator animation) {
                // This hook makes the layout VISIBLE so the scale-in can be seen, since the
                // scale-out leaves it GONE.
                mCenterCoinsLayout.setVisibility(VISIBLE);
            }

        });
        ObjectAnimator coinsXIn = ObjectAnimator.ofFloat(mCenterCoinsLayout, "scaleX", 0f,1f);
        coinsXIn.setDuration(400);

        ObjectAnimator coinsYOut = ObjectAnimator.ofFloat(mCenterCoinsLayout, "scaleY", 1f,0f);
        coinsYOut.setDuration(400);
        coinsYOut.addListener(new CustomAnimatiorListener() {
            @Override
            public void onAnimStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Runnable visableRun = new Runnable() {
                    @Override
                    public void run() {
                        mCenterCoinsLayout.setVisibility(GONE);
                    }
                };
                // The runnable is run directly, so GONE is set at once on the thread that ends the
                // animation.
                visableRun.run();
            }

        });
        ObjectAnimator coinsXOut = ObjectAnimator.ofFloat(mCenterCoinsLayout, "scaleX", 1f,0f);
        coinsXOut.setDuration(400);


        animatorSet.play(mIconOutAnim);
        animatorSet.play(mIconLoginAnim).after(3000);
        animatorSet.play(coinsYIn).with(coinsXIn).after(400);
        animatorSet.play(coinsYOut).with(coinsXOut).after(2600);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // Uses the shorter side for both sizes so the arc rect is square and the ring stays
        // circular in a non-square view.
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }

        if (mPaint == null)
            return;
        drawProgress(canvas, width, height);
        // While an icon animator runs, the label is drawn at that animator's current translationY
        // value so it moves with the icon, and invalidate() asks for another frame. Between 400
        // and 3000 ms only the coin animations run, so the label is not drawn while the coins
        // show.
        if (mIconOutAnim.isRunning()){
            drawProgressText(canvas, width, (float) mIconOutAnim.getAnimatedValue());
            invalidate();
        } else if (mIconLoginAnim.isRunning()){
            drawProgressText(canvas, width, (float) mIconLoginAnim.getAnimatedValue());
            invalidate();
        } else if (animatorSet.isRunning()){
            invalidate();
        }else {
            drawProgressText(canvas, width,0);
        }

    }

    private void drawProgressText(Canvas canvas, int width, float marginTop) {

        mPaint.setColor(Color.parseColor("#FD6A4D"));
        mPaint.setTextSize(mTextSize);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        // The percent is truncated toward zero; for example, progress 37 of max 80 gives 46.25,
        // shown as 46%.
        mTextContent = (int)((float)getProgress()/getMaxProgress() * 100) + "%";
        float textWidth = mPaint.measureText(mTextContent);
        // Centered using integer half-width, with the baseline dp41 pixels from the top plus the
        // icon's offset.
        canvas.drawText(mTextContent, width / 2 - textWidth / 2, dp41 +marginTop, mPaint);
    }

    private void drawProgress(Canvas canvas, int width, int height) {
        // Sweep in degrees; for example, 25 of 100 gives 90.
        float mInterval = (float) mProgress / mMaxProgress * 360;

        // Each side is inset by half of dp5 plus dp2 plus half of dp31, each halved with integer
        // division. The stroke is centered on the rect edge, so this inset keeps it inside the
        // view.
        mRectF.left = dp5/2 + dp2 + dp31/2;
        mRectF.top = dp5/2 + dp2 + dp31/2;
        mRectF.right = width - dp5/2-dp2-dp31/2;
        mRectF.bottom = height - dp5/2-dp2-dp31/2;

        mPaint.setColor(0xFFFD7D44);
        int[] mColors = new int[]{0xFFFD7D44, 0xFFFD3A30};
        // The second color stop sits just short of the arc's end fraction; for example, 90 degrees
        // gives 0.25 - 0.017 = 0.233. A sweep gradient starts at three o'clock. The -94 degree
        // rotation moves that start to about 4 degrees before twelve, near the arc's -90 degree
        // start.
        SweepGradient sr = new SweepGradient(canvas.getWidth() / 2, canvas.getHeight() / 2, mColors, new float[]{0f, mInterval / 360 - 0.017f});
        Matrix matrix = new Matrix();
        matrix.setRotate(-94, canvas.getWidth() / 2, canvas.getHeight() / 2);
        sr.setLocalMatrix(matrix);
        mPaint.setShader(sr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mCircleLineStrokeWidth);

        // The arc starts at -90 degrees (twelve o'clock) and sweeps clockwise. useCenter is false,
        // so only the ring is stroked, not a wedge.
        canvas.drawArc(mRectF, -90, (float) mProgress / mMaxProgress * 360, false, mPaint);
    }

    private void setPaint() {
        mPaint.setAntiAlias(true); // 去除锯齿
    }


    /**
     * @return the maxProgress
     */
    public int getMaxProgress() {
        return mMaxProgress;
    }

    /**
     * @param mMaxProgress the maxProgress to set
     */
    public void setMaxProgress(int mMaxProgress) {
        // Stored as given, with no redraw; progress set later is clamped against it.
        this.mMaxProgress = mMaxProgress;
    }

    public void setProgress(int mProgress) {
        // Ignored while the reward set runs. Values above the max are clamped to it, and negative
        // values are stored unchanged.
        if (animatorSet.isRunning())return;
        if (mProgress >= mMaxProgress) {
            this.mProgress = mMaxProgress;
        } else {
            this.mProgress = mProgress;
        }
        this.invalidate();
    }

    /**
     * 设置进度，动画进行中也会更新
     * @param progress
     */
    public void setVideoProgress(int progress){
        // Same clamping as setProgress, but it updates even while the reward set runs.
        if (progress >= mMaxProgress) {
            mProgress =  mMaxProgress;
        } else {
            mProgress =  progress;
        }
        this.invalidate();
    }

    public int getProgress() {
        return this.mProgress;
    }

    /**
     * Uses postInvalidate, so it may be called from a non-UI thread; it also skips updates while
     * the reward set runs.
     */
    public void setProgressNotInUiThread(int progress) {
        if (animatorSet.isRunning())return;
        if (progress >= mMaxProgress) {
            this.mProgress = mMaxProgress;
        } else {
            this.mProgress = progress;
        }
        this.postInvalidate();
    }

    public void addProgress(float progress) {

        // The float sum is truncated toward zero, so 10 plus 2.7 stores 12. This path does not
        // check the animation state.
        int newProgress = (int)(mProgress + progress);
        if (newProgress >= mMaxProgress) {
            mProgress =  mMaxProgress;
        } else {
            mProgress =  newProgress;
        }
        this.postInvalidate();
    }

    public void startAnim(int coins){
        // A zero or negative coin count starts nothing.
        if (coins <=0)return;
        mCenterCoins.setText("+" + coins);
        animatorSet.start();
        isRuningAnim = true;
        // This first invalidate starts the per-frame redraw loop in onDraw.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
