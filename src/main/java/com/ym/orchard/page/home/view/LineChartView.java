/*
 * Draws a scrollable line chart on a canvas: one x label per column, a dashed horizontal grid, a y
 * axis with value labels, and one hollow circle per value joined by a line. Callers set the x
 * labels and y values before the view is laid out, because onLayout and every draw step read both
 * lists. onLayout fixes the origin, spacing and the scroll bounds for the first point. onDraw
 * paints in order: axis and grid, then the data line, then the y axis and a white mask over the
 * right padding. Horizontal drags move firstPointX inside those bounds and redraw.
 */
package com.ym.orchard.page.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.renlabex.cms.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * LineCharView,继承自View
 */
public class LineChartView extends View{
    //控件的宽度,高度
    private int mWidth;
    private int mHeight;

    //x轴和y轴的单位长度
    private int intervalX = 74;
    private int intervalY = 74;

    //X轴Y轴刻度线文字大小
    private int xyTextSize = 24;

    //图表四个边的空白区域
    private int paddingTop = 140;
    private int paddingLeft = 160;
    private int paddingRight = 74;
    private int paddingDown = 150;

    //x轴两头扩展出去的空白区域
    private int leftRightExtra = intervalX / 3;

    //x轴和y轴开始的两个点所对应的点坐标
    private int originX;
    private int originY;

    //对应x和y具体的数值
    private List<String> xValues;
    private List<Integer> yValues;
    //y轴上的个数
    private int lableCountY = 6;

    //画笔
    private Paint paintWhite;
    private Paint paintBlue;
    private Paint paintBack;
    private Paint paintText;
    private Paint paintRed;
    private int bigCircleR = 7;
    private int smallCircleR = 5;

    //推动图表
    private GestureDetector gestureDetector;

    private float minValueY;
    private float maxValueY = (float) 0.0;

    //Y轴上的线的高度
    private int lineHeight;
    //y轴上线的长度
    private int lineWidth;
    //y轴上刻度线的高度
    private int shortLine = 34;

    //X轴Y轴与刻度值之间的距离
    private int textToXYAxisGap = 20;

    //第一个点的X轴坐标，始终在刻度上
    private int firstPointX;

    //这两个MaxX和MinX都是，firstPointX的边界
    private int firstMaxX;
    private int firstMinX;

    private int startX;

    //X轴Y轴标记文案
    private String legendTitle = "患者填写";

    private int scaleHeight = 10;


    //此处提供了三个构造方法，若不清楚请自行查阅相关资料
    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        gestureDetector = new GestureDetector(context, new MyOnGestureListener());
    }

    /**
     * 初始化Paint,
     */
    private void initPaint() {
        //基准点(原点)的画笔
        paintWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintWhite.setColor(Color.BLACK);
        paintWhite.setStyle(Paint.Style.STROKE);

        //折线的画笔
        paintBlue = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBlue.setColor(Color.parseColor("#0198cd"));
        paintBlue.setStrokeWidth(3);
        paintBlue.setStyle(Paint.Style.STROKE);

        //折线中心部分画笔
        paintBack = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBack.setColor(Color.parseColor("#ffffff"));
        paintBack.setStyle(Paint.Style.FILL);

        paintRed = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintRed.setColor(Color.RED);
        paintRed.setStrokeWidth(3);
        paintRed.setStyle(Paint.Style.STROKE);

        //刻度值的画笔
        paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setColor(Color.BLACK);
        paintText.setTextSize(xyTextSize);
        paintText.setStrokeWidth(2);
    }

    /**
     * view规划完自己以后给自己布局方法.为自己所有子view确定位置
     * changed boolean类型，在onMeasure后生成新的view时为true
     * l，t，r，b 这四个参数表示父View给当前View在其坐标系中分配的位置信息
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            mWidth = getWidth();
            mHeight = getHeight();

            // The spacing is set here, only when the layout changes, so the 74 px starting values
            // count only toward leftRightExtra.
            originX = paddingLeft - leftRightExtra;
            originY = mHeight - paddingDown;
            intervalX = Utils.dip2px(34);
            intervalY = Utils.dip2px(34);
            // With 6 labels and, say, a 68 px interval, the grid spans 408 px above its base line.
            lineHeight = lableCountY * intervalY;
            lineWidth = mWidth - intervalX;

            Log.d("glc", "originX:" + originX);
            Log.d("glc", "originY:" + originY);
            Log.d("glc", "paddingLeft:" + paddingLeft);
            Log.d("glc", "leftRightExtra:" + leftRightExtra);

            Log.d("glc", "mHeight:" + mHeight);
            Log.d("glc", "paddingDown:" + paddingDown);


            //这两个MaxX和MinX都是，firstPointX的边界
            firstPointX = originX + intervalX;

            // This is the smallest firstPointX that scrolling allows, the point where the last
            // value reaches the right side. With mWidth 1080, originX 136, 20 values, a 68 px
            // interval and an extra of 24, it is 1080 - 136 - 1292 - 24 = -372, while firstMaxX is
            // 136 + 68 = 204.
            firstMinX = mWidth - originX - ((xValues.size() - 1) * intervalX) - leftRightExtra;
            firstMaxX = firstPointX;
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing the y axis last lets its white mask cover any part of the line or grid that
        // enters the right padding.
        drawX(canvas);
        drawBrokenLine(canvas);
        drawY(canvas);
    }

    /**
     * X轴
     *
     * @param canvas
     */
    private void drawX(Canvas canvas) {
        Path path = new Path();
        // The x axis sits 27 dp below lineHeight, at the same height where the y axis path ends.
        path.moveTo(originX, lineHeight + Utils.dip2px(27));
        for (int i = 0; i < xValues.size(); i++) {
            path.lineTo(lineWidth, lineHeight + Utils.dip2px(27));
            // Tick marks and labels are placed from originX, not from firstPointX, so they stay in
            // place while the points scroll.
            canvas.drawLine(originX + intervalX * (i + 1), lineHeight + Utils.dip2px(27), originX + intervalX * (i + 1), lineHeight - scaleHeight + Utils.dip2px(27), paintWhite);
            //绘制X轴上的数值
            canvas.drawText(xValues.get(i), originX + intervalX * (i + 1) - getTextWidth(paintText, "Mon") / 2,
                    lineHeight + Utils.dip2px(27) + textToXYAxisGap + getTextHeight(paintText, "Mon"), paintText);
        }

        canvas.drawPath(path, paintWhite);


        //绘制网格线
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);


        Path path1 = new Path();
        // The dashes are 8 px on and 10 px off.
        paint.setPathEffect(new DashPathEffect(new float[]{8, 10, 8, 10}, 0));

        //根据坐标点绘制坐标线，和x轴平行的横坐标线
        for (int i = 0; i < lableCountY; i++) {
            // Grid line i lies intervalY * i above lineHeight, so the first line is at lineHeight
            // itself.
            path1.moveTo(originX, lineHeight - intervalY * i);
            path1.lineTo(mWidth - paddingRight, lineHeight - intervalY * i);
        }
        canvas.drawPath(path1, paint);
    }

    private void drawBrokenLine(Canvas canvas) {
        canvas.save();
        // Throws if yValues is empty, since the minimum starts from the first value.
        minValueY = yValues.get(0);
        for (int i = 0; i < yValues.size(); i++) {

            if (yValues.get(i) > maxValueY) {
                maxValueY = yValues.get(i);
            }
            if (yValues.get(i) < minValueY) {
                minValueY = yValues.get(i);
            }
        }

        //坐标系中数值的单位长度(比例)
        float rate = maxValueY == minValueY ? 0 : (intervalY * (lableCountY - 1)) / (maxValueY - minValueY);

        /**
         * 画折线（函数：void drawPath (Path path, Paint paint)）
         */
        //绘制折线(第一次移动到第一个点，从第二个点开始画线)
        Path brokenLinePath = new Path();
        for (int i = 0; i < yValues.size(); i++) {
            if (i == 0) {
                // The line's vertices are shifted right by bigCircleR / 2 (3 in int math) and up
                // by smallCircleR from the circle centers.
                brokenLinePath.moveTo(firstPointX + bigCircleR / 2, lineHeight - smallCircleR - (rate * yValues.get(i)) + (rate * minValueY));
            } else {
                brokenLinePath.lineTo(firstPointX + intervalX * i + bigCircleR / 2, lineHeight - smallCircleR - (rate * yValues.get(i)) + (rate * minValueY));
            }
        }
        canvas.drawPath(brokenLinePath, paintBlue);

        /**
         * 画点(函数：void drawCircle (float cx, float cy, float radius, Paint paint))
         */
        for (int j = 0; j < yValues.size(); j++) {
            // The blue ring is drawn first and the smaller white filled circle on top of it, which
            // makes each marker hollow.
            canvas.drawCircle(firstPointX + intervalX * j, lineHeight - (rate * yValues.get(j)) + (rate * minValueY), bigCircleR, paintBlue);
            canvas.drawCircle(firstPointX + intervalX * j, lineHeight - (rate * yValues.get(j)) + (rate * minValueY), smallCircleR, paintBack);
        }

        paintBack.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        canvas.restore();
    }

    /**
     * Y轴数值及坐标轴的刻度
     *
     * @param canvas
     */
    private void drawY(Canvas canvas) {
        canvas.save();
        Path path = new Path();
        path.moveTo(originX, Utils.dip2px(27));

        for (int j = 0; j < lableCountY; j++) {
            // The axis runs down from 27 dp to lableCountY * intervalY + 27 dp, which is the x
            // axis height.
            path.lineTo(originX, intervalY * (j + 1) + Utils.dip2px(27));
        }

        canvas.drawPath(path, paintWhite);

        List<String> newString = new ArrayList<>();
        for (int j = 0; j < lableCountY && j < yValues.size(); j++) {
            // Labels are the scale's ticks, from minValueY up to maxValueY as the points are drawn,
            // or fewer when yValues holds fewer than lableCountY entries.
            newString.add("" + (int) (minValueY + (maxValueY - minValueY) * j / (lableCountY - 1)));
        }

        //绘制Y轴上的数值
        for (int j = 0; j < newString.size(); j++) {
            if (0 == j) {
                // The first label is right-aligned against the axis at its base and centered
                // vertically by half its own text height.
                canvas.drawText(newString.get(j), originX - textToXYAxisGap - getTextWidth(paintText, newString.get(j)),
                        lineHeight + Utils.dip2px(27) + getTextHeight(paintText, newString.get(j)) / 2, paintText);
            } else {
                canvas.drawText(newString.get(j), originX - textToXYAxisGap - getTextWidth(paintText, newString.get(j)),
                        lineHeight + Utils.dip2px(27) - (intervalY * j) + getTextHeight(paintText, newString.get(j)) / 2, paintText);
            }

        }

        //遮住x坐标轴右端的一段，让它看不见
        paintBack.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // A white filled strip over the right padding hides whatever the earlier steps drew there.
        canvas.drawRect(new RectF(mWidth - paddingRight, 0, mWidth, mHeight), paintBack);

        canvas.restore();
    }

    /**
     * 监听滑动事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //数据点数
        if (yValues.size() < 7) {
            return false;
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    class MyOnGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        /**
         * 让原点点X坐标平移
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Only drags that start inside the plot area between the axes move the chart.
            if (e1.getX() <= originX || e1.getX() >= mWidth - paddingRight) {
                return false;
            }
            if (e1.getY() <= paddingTop || e1.getY() >= mHeight - paddingDown) {
                return false;
            }
            //e1表示滑动起始点，e2表示滑动中点，distanceX，distanceY表示位移
            if (firstPointX + (-distanceX) > firstMaxX) {
                firstPointX = (int) firstMaxX;
            } else if (firstPointX + (-distanceX) < firstMinX) {
                firstPointX = (int) firstMinX;
            } else {
                firstPointX = (int) (firstPointX + (-distanceX));
            }
            invalidate();
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    public void setXValues(List<String> xVal) {
        this.xValues = xVal;
    }

    public void setYValues(List<Integer> yValue) {
        this.yValues = yValue;
    }

    /**
     * Uses the advance width of the text, which sets the right alignment of the y labels.
     */
    private int getTextWidth(Paint paint, String str) {
        return (int) paint.measureText(str);
    }

    /**
     * Uses the height of the glyph bounds of this string, so it can differ between strings.
     */
    private int getTextHeight(Paint paint, String str) {
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        return rect.height();
    }


}
