package com.ym.orchard.page.welfare.weight;

import android.view.View;

/**
 * Knows the list under a HeaderViewPager's header, and whether that list is scrolled to its top.
 */
public class HeaderScrollHelper {

    /**
     * The view is asked of the container on every check, so a list swapped inside it is seen.
     */
    private ScrollableContainer mContainer;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        mContainer = container;
    }

    /**
     * True when there is no list, or the list can't scroll further up.
     */
    public boolean isTop() {
        View view = mContainer == null ? null : mContainer.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }

    public interface ScrollableContainer {
        View getScrollableView();
    }
}
