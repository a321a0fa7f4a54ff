/*
 * Built only through Builder, which turns a margin dimension and a color resource into pixels and
 * a color int using a Context. getItemOffsets reserves one pixel below every row except the last.
 * onDraw paints a one-pixel rectangle just below each visible child, running from the padded left
 * edge to the padded right edge, each inset by the margin.
 */
package com.ym.orchard.page.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A one-pixel line under each item of a vertical list, inset on the left and right by a margin.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    /**
     * The inset in pixels, applied to both ends of the line.
     */
    private final int mMargin;

    private HorizontalDividerItemDecoration(Builder builder) {
        mPaint.setColor(builder.mColor);
        mMargin = builder.mMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // no divider below the last row, so a list scrolled to its end ends flush with its bottom
        outRect.set(0, 0, 0, parent.getChildAdapterPosition(view) == state.getItemCount() - 1 ? 0 : 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Example: width 1080, no padding and a margin of 36 px give a line from x 36 to x 1044.
        int left = parent.getPaddingLeft() + mMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - mMargin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The child's bottom margin is added, so the line sits in the one-pixel gap below the
            // child.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + 1, mPaint);
        }
    }

    public static class Builder {
        private final Context mContext;
        /**
         * Stays 0, a fully transparent color, if colorResId is never called.
         */
        private int mColor;
        private int mMargin;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder marginResId(int marginResId) {
            mMargin = mContext.getResources().getDimensionPixelSize(marginResId);
            return this;
        }

        public Builder colorResId(int colorResId) {
            mColor = ContextCompat.getColor(mContext, colorResId);
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
