/*
 * Draws a circular progress gauge: a filled inner disc, a white rim, a gray track ring, a colored
 * progress arc over the track, an outer white ring, and centre text and an icon. The centre sits
 * three margins (radius/15 each) plus the radius from the view's corner, and mRingRect is kept on
 * the track circle, so anything that changes the radius or centre must also update the rect.
 * setProgress records the start value, the target and a start time. Each onDraw calls drawArc,
 * which interpolates over mEndTime ms and requests redraws until the target is reached.
 */
package com.ym.orchard.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.ym.orchard.R;
import com.renlabex.cms.common.AppliContext;
import com.renlabex.cms.utils.Utils;

/**
 * 实现自定义view,绘制圆环进度并形成动画
 */
public class RingView extends View {
    /**
     * Stores the size used for the centre text and for its baseline offset, and applies it to the
     * shared paint now; onDraw applies it again on every frame.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        mPaint.setTextSize(fontSize);
    }


    private Paint mPaint = new Paint(); // 画笔对象
    private float radiusLength; //圆的半径
    private int innerCircleFillColor; //圆环的内部填充颜色
    private int ringFillColor; //圆环部分填充颜色

    private String text; //圆环中央的文字
    private int fontSize; //圆环中央文字的大小

    private int circleIcon;

    private long mStartTime; //绘制开始的时间


    private int circleX;
    private int circleY;


    public int getCircleContentWidth() {
        return circleContentWidth;
    }

    public void setCircleContentWidth(int circleContentWidth) {
        this.circleContentWidth = circleContentWidth;
    }

    private int circleContentWidth;
    private RectF mRingRect = new RectF();

    /**
     * Target value; the arc sweeps value × 360 degrees, so 0.25 gives a quarter ring.
     */
    private float mProgress; //目标大小点位置


    /**
     * Value reached on the last drawn frame; setProgress copies it into mStartProgress so a new
     * target animates on from where the arc currently is.
     */
    private float mCurrentProgress; //绘制的当前位置

    private float mStartProgress; //绘制的起始位置


    private float mSweep;

    public float getRadiusLength() {
        return radiusLength;
    }

    public void setRadiusLength(float radiusLength) {
        this.radiusLength = radiusLength;
        // Like the constructor, this centers the circle with the 3/15 margin, in local coordinates.
        circleX = (int) (radiusLength / 15f * 3 + radiusLength);
        circleY = (int) (radiusLength / 15f * 3 + radiusLength);
        mStartTime = System.currentTimeMillis();


        // The rect reaches radius + radius/15 around the centre, where the gray track is stroked,
        // so the arc lies on it. Example: radius 150 gives margin 10, centre 180 and a rect from
        // 20 to 340.
        mRingRect.left = (circleX - radiusLength) - radiusLength / 15;
        mRingRect.top = (circleY - radiusLength) - radiusLength / 15;
        mRingRect.bottom = (circleY + radiusLength) + radiusLength / 15;
        mRingRect.right = (circleX + radiusLength) + radiusLength / 15;

        // Resizes the view to the same square that onMeasure reports, side 2 × (radius + 3 ×
        // radius/15).
        this.layout(this.getLeft(), this.getTop(),
                this.getLeft() + (int) (radiusLength + radiusLength / 15 * 3) * 2,
                this.getTop() + (int) (radiusLength + radiusLength / 15 * 3) * 2
        );

    }


    private static final float RATION = 360f; //定义圆环对应的角度

    private static final int START_PROGRESS = -90; //起始位置

    private static final int SET_PROGRESS_END_TIEM = 2000; //完成一次绘制需要的时间 单位ms
    private long mEndTime; //完成绘制需要的时间


    public void setText(String str) {
        this.text = str;
        // onDraw sets fontSize and centre alignment again before drawing the text.
        mPaint.setTextSize(24);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getRingFillColor() {
        return ringFillColor;
    }

    public void setRingFillColor(int ringFillColor) {
        this.ringFillColor = ringFillColor;
    }

    public void setProgress(float progress, boolean toAnim) {
        this.mProgress = progress;
        // A zero target also resets the current value, so the ring empties at once rather than
        // animating down.
        if (mProgress == 0f) {
            mCurrentProgress = 0f;
        }

        mStartProgress = mCurrentProgress;
        mStartTime = System.currentTimeMillis();

        // mEndTime is the animation length in ms read by drawArc; with 0, any positive elapsed
        // time counts as finished.
        if (toAnim) {
            mEndTime = SET_PROGRESS_END_TIEM;
        } else {
            mEndTime = 0;
        }

        invalidateSafe();

    }

    /**
     * 是否在主进程
     */
    public static boolean isRunInMainThread() {
        return Utils.isMainProcess(AppliContext.get());
    }

    @SuppressWarnings("deprecation")
    public static int getScreenWidht() {
        WindowManager wm = (WindowManager) AppliContext.get().getSystemService(
                Context.WINDOW_SERVICE);
        // Pixel width of the default display; the attribute constructor uses an eighth of it as
        // the default radius.
        return wm.getDefaultDisplay().getWidth();
    }

    private void invalidateSafe() {
        if (isRunInMainThread()) {
            this.postInvalidate();
        } else {
            this.invalidate();
        }
    }


    private Context mContext;

    public RingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取自定义属性和默认值
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RingView);
        // Attributes are read by raw index, so the attr order in R.styleable.RingView decides each
        // value; defaults are black fill, green ring, font size 0, no icon and null text.
        radiusLength = mTypedArray.getDimensionPixelOffset(6, getScreenWidht() / 8);
        innerCircleFillColor = mTypedArray.getColor(5, Color.BLACK);

        Log.i("hex", Integer.toHexString(innerCircleFillColor));

        ringFillColor = mTypedArray.getColor(7, Color.GREEN);

        fontSize = mTypedArray.getDimensionPixelSize(0, 0);

        circleIcon = mTypedArray.getResourceId(1, 0);

        text = mTypedArray.getString(2);
        // Must come after the last read from the TypedArray.
        mTypedArray.recycle();

        // This constructor sets up mPaint and mRingRect, and the setters and onDraw depend on
        // them.
        mPaint = new Paint(); // 初始化画笔
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setTextSize(fontSize);


        mRingRect = new RectF();

        // getLeft and getTop are 0 before the view is laid out.
        circleX = (int) (this.getLeft() + radiusLength / 15f * 3 + radiusLength);
        circleY = (int) (this.getTop() + radiusLength / 15f * 3 + radiusLength);
        mStartTime = System.currentTimeMillis();

        mRingRect.left = (circleX - radiusLength) - radiusLength / 15;
        mRingRect.top = (circleY - radiusLength) - radiusLength / 15;
        mRingRect.bottom = (circleY + radiusLength) + radiusLength / 15;
        mRingRect.right = (circleX + radiusLength) + radiusLength / 15;

        this.layout((int) (circleX - radiusLength), (int) (circleY - radiusLength), (int) (circleX + radiusLength), (int) (circleY + radiusLength));


    }


    public int getCircleX() {
        return circleX;
    }

    /**
     * Only the horizontal edges of the ring rect depend on circleX, so the arc stays on the track.
     */
    public void setCircleX(int circleX) {
        this.circleX = circleX;
        mRingRect.left = (circleX - radiusLength) - radiusLength / 15;
        mRingRect.right = (circleX + radiusLength) + radiusLength / 15;
    }

    public int getCircleY() {
        return circleY;
    }

    public void setCircleY(int circleY) {
        this.circleY = circleY;
        mRingRect.top = (circleY - radiusLength) - radiusLength / 15;
        mRingRect.bottom = (circleY + radiusLength) + radiusLength / 15;
    }

    /**
     * No attributes are read here, so radius, colors and text stay at field defaults until the
     * setters run.
     */
    public RingView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制内部圆
        mPaint.setColor(innerCircleFillColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(circleX, circleY, radiusLength, mPaint);

        //绘制白色的圆

        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(radiusLength / 15f);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(circleX, circleY, radiusLength, mPaint);


        //绘制灰色的圆

        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(radiusLength / 15f);
        // Gray track at radius + margin with stroke width margin; drawArc paints the progress over
        // this circle.
        canvas.drawCircle(circleX, circleY, radiusLength + radiusLength / 15f, mPaint);

        drawArc(canvas);

        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(radiusLength / 15f);
        // Outer white ring at radius + 2 margins; its stroke ends at radius + 2.5 margins, inside
        // the 3-margin border.
        canvas.drawCircle(circleX, circleY, radiusLength + radiusLength / 15f * 2, mPaint);
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER); //设置绘制居中
        mPaint.setTextSize(fontSize);
        mPaint.setColor(Color.parseColor("#333333"));
        if (text != null) {
            // Baseline lies fontSize below the centre, so the text sits in the lower half.
            canvas.drawText(text, circleX, circleY + fontSize, mPaint);
        }

        //绘制圆环中的图标
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), circleIcon);

        if (bmp != null) {
            // Icon is centred horizontally with its bottom edge on the centre, above the text; it
            // is drawn only when decoding returns a bitmap.
            canvas.drawBitmap(bmp, circleX - (bmp.getWidth() / 2), circleY - bmp.getHeight(), mPaint);
        }


    }


    private void drawArc(Canvas canvas) {
        long currentTime = System.currentTimeMillis(); //获取当前时间
        float percent = 0f;
        // A target of exactly 100 skips the timing and jumps to the end value.
        if (mProgress == 100f) {
            percent = 1.0f;
        } else {
            // Elapsed time is clamped to 0..mEndTime and turned into a fraction.
            if (currentTime - mStartTime < 0) {
                percent = 0f;
            } else if (currentTime - mStartTime > mEndTime) {
                percent = 1.0f;
            } else {
                percent = (float) (currentTime - mStartTime) / mEndTime;
            }
        }

        // 进度部分绘制
        mPaint.setColor(ringFillColor);
        // Linear step: from 0 toward 0.5 with 500 of 2000 ms elapsed, percent 0.25 gives 0.125, a
        // 45 degree sweep.
        mCurrentProgress = mStartProgress + (mProgress - mStartProgress) * percent;
        // The sweep is negated and starts at -90, so the arc grows counterclockwise from the top.
        mSweep = mCurrentProgress * RATION;
        //绘制圆环
        canvas.drawArc(mRingRect, START_PROGRESS, -mSweep, false, mPaint);
        // Each unfinished frame requests another draw, which drives the animation; redrawing stops
        // once percent is 1.
        if (percent != 1f) {
            invalidate();
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; radius 150 always requests 360 × 360.
        setMeasuredDimension((int) (radiusLength + radiusLength / 15 * 3) * 2, (int) (radiusLength + radiusLength / 15 * 3) * 2);
    }
}
