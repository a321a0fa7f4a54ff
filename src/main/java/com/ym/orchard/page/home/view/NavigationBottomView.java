/*
 * A bottom tab bar that keeps no tab state of its own. Each operation is passed to static methods
 * of BottomNavigationHelper, so the selected tab and the listener are held there rather than in
 * this view. Tabs are bound only when setItemData is called. Each tab is built from an id, a label
 * and a pair of drawables for the normal and selected states. Callers then set the listener and
 * read or change the selection by tab id.
 */
package com.ym.orchard.page.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ym.orchard.R;
import com.renlabex.cms.net.model.BottomNavigationItem;

public class NavigationBottomView extends LinearLayout {
    public NavigationBottomView(Context context) {
        super(context);
        initView();
    }

    public NavigationBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NavigationBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void createItemView(){
        // Tabs are identified by these ids (6, 3 and 4), not by position. These are the values
        // that selectTabInternal takes and the listener reports.
        BottomNavigationHelper.bindTabWithData(this,new BottomNavigationItem(6,"走走", R.drawable.main_nav_step,R.drawable.main_nav_step_select));
        BottomNavigationHelper.bindTabWithData(this,new BottomNavigationItem(3,"看看", R.drawable.main_nav_task,R.drawable.main_nav_task_select));
        BottomNavigationHelper.bindTabWithData(this,new BottomNavigationItem(4,"我的", R.drawable.main_nav_user,R.drawable.main_nav_user_select));
    }

    /**
     * Returns this so calls can be chained. The listener goes to the helper class, not to this
     * view.
     */
    public NavigationBottomView setTabSelectedListener(OnTabSelectedListener listener) {
        BottomNavigationHelper.setTabSelectedListener(listener);
        return this;
    }

    public void setItemData(){
        createItemView();
    }

    public int getSelectId() {
        return BottomNavigationHelper.getSelectedId();
    }

    public void selectTabInternal(int tabId){
        BottomNavigationHelper.selectTabInternal(tabId);
    }

    private void initView() {
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int tabId);
    }
}
