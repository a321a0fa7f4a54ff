/*
 * Moves the header by scrolling this whole layout between 0 and the header's height, and hands one
 * touch gesture back and forth between itself and its children. dispatchTouchEvent decides on each
 * move who gets the gesture. To do so it asks HeaderScrollHelper whether the current list is at
 * its top, so setCurrentScrollableContainer must name the list that is shown. Each change of
 * scroll is reported to OnScrollListener.
 */
package com.ym.orchard.page.welfare.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first child is a header. A drag up first scrolls the header away; once it
 * is gone (stickied) the list below scrolls. A drag down scrolls the list to its top first, then
 * brings the header back.
 */
public class HeaderViewPager extends LinearLayout {

    private final HeaderScrollHelper mScrollHelper = new HeaderScrollHelper();
    private final int mTouchSlop;
    private OnScrollListener mListener;
    /**
     * This is the header's measured height, which is also the largest scroll.
     */
    private int maxY;
    private float mDownY, mLastY;
    private boolean mDragging;
    /** True while this layout moves the header and the children don't see the gesture. */
    private boolean mMovingHeader;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer container) {
        mScrollHelper.setCurrentScrollableContainer(container);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    /**
     * The layout is stickied when it is scrolled by the full header height.
     */
    public boolean isStickied() {
        return getScrollY() == maxY;
    }

    public void scrollToPosition(int y) {
        scrollTo(0, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            // The header gets any height it asks for, so maxY is its full height.
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
            maxY = header.getMeasuredHeight();
        }
        // Taller than its parent by the header, so the list fills the screen once the header is gone.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public void scrollTo(int x, int y) {
        // The scroll is clamped to 0..maxY; for example, a header of 300 and y of 450 scrolls to
        // 300, and an unchanged position tells the listener nothing.
        y = Math.max(0, Math.min(y, maxY));
        if (y == getScrollY()) return;
        super.scrollTo(x, y);
        if (mListener != null) mListener.onScroll(y, maxY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = y;
                mDragging = false;
                mMovingHeader = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive dy means the finger moved up.
                float dy = mLastY - y;
                mLastY = y;
                // Nothing moves the header until the finger has left the down point by the touch
                // slop.
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) mDragging = true;
                // The header moves on an up drag until it is stickied, or on a down drag while it
                // is partly hidden and the list is at its top.
                boolean moveHeader = mDragging
                        && (dy > 0 && !isStickied() || dy < 0 && getScrollY() > 0 && mScrollHelper.isTop());
                if (moveHeader) {
                    if (!mMovingHeader) {
                        mMovingHeader = true;
                        // Children get a CANCEL once, when the header takes the gesture, so they
                        // drop what they started.
                        sendToChildren(ev, MotionEvent.ACTION_CANCEL);
                    }
                    // scrollBy goes through the clamped scrollTo.
                    scrollBy(0, (int) dy);
                    return true;
                }
                if (mMovingHeader) {
                    mMovingHeader = false;
                    // When the gesture goes back to the children, a DOWN at this point lets them
                    // start it afresh.
                    sendToChildren(ev, MotionEvent.ACTION_DOWN);
                }
                break;
            default:
                // Up and other events are kept from children that were cancelled.
                if (mMovingHeader) return true;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void sendToChildren(MotionEvent ev, int action) {
        // A copy is changed rather than the caller's event, and the copy is recycled afterwards.
        MotionEvent event = MotionEvent.obtain(ev);
        event.setAction(action);
        // super dispatches straight to the children, past the logic above.
        super.dispatchTouchEvent(event);
        event.recycle();
    }

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }
}
