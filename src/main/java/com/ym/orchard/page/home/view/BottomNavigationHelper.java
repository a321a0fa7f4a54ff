package com.ym.orchard.page.home.view;

import android.content.Context;

import com.ym.orchard.R;
import com.renlabex.cms.net.model.BottomNavigationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the tabs of the bottom bar, the selected tab id and the listener told of a selection.
 */
public class BottomNavigationHelper {

    /**
     * These are static, so they outlive any one bar and keep references to its tab views.
     */
    private static final List<NavigationBottomTab> mTabs = new ArrayList<>();
    private static NavigationBottomView.OnTabSelectedListener mListener;
    private static int mSelectedId = -1;

    /**
     * Adds a tab for the item to the bar; a tap selects it. A new bar drops the tabs of the old one.
     */
    public static void bindTabWithData(NavigationBottomView view, BottomNavigationItem item) {
        // The first tab's parent tells whether the stored tabs belong to this bar; if not, they
        // and the selection are reset.
        if (!mTabs.isEmpty() && mTabs.get(0).getParent() != view) {
            mTabs.clear();
            mSelectedId = -1;
        }
        Context context = view.getContext();
        final int id = item.getmId();
        NavigationBottomTab tab = new NavigationBottomTab(context, item.getTitle(), item.getIcon(context),
                item.getSelectedIcon(context), R.color.color_999999, R.color.color_00c98d, id);
        // A tap always goes through selectTabInternal, so tapping the selected tab tells the
        // listener again.
        tab.setOnClickListener(v -> selectTabInternal(id));
        view.addView(tab);
        mTabs.add(tab);
    }

    public static void setTabSelectedListener(NavigationBottomView.OnTabSelectedListener listener) {
        mListener = listener;
    }

    public static int getSelectedId() {
        return mSelectedId;
    }

    /**
     * Selects the tab with this id and tells the listener; an id with no tab changes nothing.
     */
    public static void selectTabInternal(int tabId) {
        NavigationBottomTab aim = null;
        for (NavigationBottomTab tab : mTabs) {
            // No early exit, so if two tabs share an id the last one wins.
            if (tab.getId() == tabId) aim = tab;
        }
        if (aim == null) return;
        for (NavigationBottomTab tab : mTabs) {
            if (tab != aim) tab.unSelect();
        }
        aim.select();
        mSelectedId = tabId;
        if (mListener != null) mListener.onTabSelected(tabId);
    }
}
