/*
 * Draws a circular timer ring whose red arc starts at 12 o'clock and sweeps clockwise in
 * proportion to mProgress/mMaxProgress. At zero progress the centre shows a bitmap; otherwise it
 * shows the progress as text such as "12s". Glide loads the bitmaps asynchronously into fields, so
 * the centre image only appears once it has arrived. One Paint is shared by every drawing step, so
 * each step sets its own colour, style and stroke before drawing.
 */
package com.ym.orchard.page.bookshelf.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ym.orchard.R;
import com.renlabex.cms.common.AppliContext;
import com.renlabex.cms.utils.Utils;

/**
 * 计时阅读的进度条
 */
public class TimerReadProgressBar extends View {

	/**
	 * 最大进度
	 */
	private int mMaxProgress = 100;
	/**
	 * 当前进度
	 */
	private int mProgress = 0;
	/**
	 * 圆环的宽度
	 */
	private final int mCircleLineStrokeWidth = Utils.dip2px(4);
	/**
	 * 画圆所在的距形区域
	 */
	private RectF mRectF;
	/**
	 * 进度的底图
	 */
	private Bitmap mProgressBg;
	/**
	 * 位图的区域
	 */
	private RectF mBitmapRectF;
	/**
	 * 中间的区域
	 */
	private RectF mCenterRectF;
	private Bitmap mCenterBg;//中间区域的背景，图片
	private Paint mPaint;
	private int mCenterText = 0;
	private int dp11;
	private int dp5;
	private int dp8;
	private int dp38;
	private int dp44;
	private int mTextSize;
	private String mTextContent;

	public TimerReadProgressBar(Context context) {
		super(context);
		init();
	}

	public TimerReadProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mRectF = new RectF();
		mBitmapRectF = new RectF();
		mCenterRectF = new RectF();

		mPaint = new Paint();

		// Pixel insets are computed once here; dp11 insets the ring's rectangle, and dp44 and dp38
		// set the horizontal and vertical insets of the centre image.
		dp11 = Utils.dip2px(11);
		dp5 = Utils.dip2px(3);
		dp8 = Utils.dip2px(7);

		dp38 = Utils.dip2px(19);
		dp44 = Utils.dip2px(22);

		mTextSize = Utils.dip2px(18);

		//加载默认的底图
		Glide.with(AppliContext.get())
				.asBitmap()
				.load(R.drawable.icon_timer_read_bg)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						mProgressBg = resource;
					}
				});
		Glide.with(AppliContext.get())
				.asBitmap()
				.load(R.drawable.icon_timer_read_center_bg)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						mCenterBg = resource;
					}
				});
		//默认的背景
		setBackgroundResource(R.drawable.icon_timer_read_bg);

		setPaint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();

		// Both sides are clamped to the smaller one, but drawing still starts at the top-left, so
		// a non-square view draws into its top-left square.
		if (width != height) {
			int min = Math.min(width, height);
			width = min;
			height = min;
		}
		if (mPaint == null) {
			return;
		}

		drawProgress(canvas, width, height);

		// setProgress wraps to 0 at the maximum, so a finished cycle shows the centre icon again
		// instead of text.
		if (getProgress() == 0) {
			drawCenterCenterIcon(canvas, width, height);
		} else {
			drawProgressText(canvas, width, height);
		}
	}

	/**
	 * 绘制进度文字
	 * @param canvas
	 * @param width
	 * @param height
	 */
	private void drawProgressText(Canvas canvas, int width, int height) {
		//绘制文字
		mPaint.setColor(0xFFF7403B);
		//文字的大小
		mPaint.setTextSize(mTextSize);
		//粗体
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		// The paint is shared with the arc, so the ring's stroke width is cleared here and the
		// STROKE style set in drawProgress is switched back to FILL.
		mPaint.setStrokeWidth(0);
		mPaint.setStyle(Paint.Style.FILL);
		mTextContent = mProgress + "s";

		float measureText = mPaint.measureText(mTextContent);
		// The text is centred horizontally; its baseline is the centre plus half the text size
		// minus dp5. At 3x density with width 300, that is 150 + 27 - 9 = 168. Using width for the
		// vertical position works only because onDraw made the area square.
		canvas.drawText(mTextContent, (width/2 - measureText/2), (width/2 + mTextSize/2 - dp5), mPaint);
	}

	/**
	 * 绘制中间的icon
	 * @param canvas
	 * @param width
	 * @param height
	 */
	private void drawCenterCenterIcon(Canvas canvas, int width, int height) {
		mCenterRectF.left = (dp44);
		mCenterRectF.top = (dp38);
		mCenterRectF.right = (width-dp44);
		mCenterRectF.bottom = (height-dp38);

		// Stays null until Glide delivers the bitmap, so nothing is drawn here before then.
		if (mCenterBg != null && !mCenterBg.isRecycled()) {
			canvas.drawBitmap(mCenterBg, null, mCenterRectF, mPaint);
		}
	}

	/**
	 * 绘制进度
	 * @param canvas
	 * @param width
	 * @param height
	 */
	private void drawProgress(Canvas canvas, int width, int height) {
		mRectF.left = (dp11);
		mRectF.top = (dp11);
		mRectF.right = (width-dp11);
		mRectF.bottom = (height-dp11);

		mPaint.setColor(0xFFF7403B);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mCircleLineStrokeWidth);
		// The sweep is progress/max × 360 degrees from -90, which is 12 o'clock; for example, 25
		// of 100 gives a 90° quarter ring.
		canvas.drawArc(mRectF, -90, ((float)mProgress/mMaxProgress)*360, false,mPaint);
	}

	private void setPaint() {
		//抗锯齿
		mPaint.setAntiAlias(true);
	}

	public int getMaxProgress() {
		return mMaxProgress;
	}

	public void setMaxProgress(int max) {
		mMaxProgress = max;
	}

	public void setProgress(int progress) {
		// Reaching or passing the maximum resets to 0. With a maximum of 30, setProgress(30)
		// stores 0 and shows the icon.
		if (progress >= mMaxProgress) {
			mProgress = 0;
		} else {
			mProgress = progress;
		}
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	/**
	 * 不在主线程中更新进度，防止报错
	 * @param progress
	 */
	public void setProgressNotInUiThread(int progress) {
		// Unlike setProgress, the value is not wrapped at the maximum; postInvalidate queues the
		// redraw so it can be called from a non-UI thread.
		mProgress = progress;
		postInvalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
