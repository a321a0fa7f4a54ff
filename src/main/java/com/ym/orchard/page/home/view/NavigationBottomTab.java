/*
 * Builds one bottom navigation tab: an icon centered horizontally with a small label below it,
 * inside a RelativeLayout. The tab sets LinearLayout params with weight 1, so tabs added to a
 * horizontal LinearLayout share its width. select and unSelect swap the icon background and label
 * color, and the tab remembers its own selected state. initView ends in the unselected state.
 */
package com.ym.orchard.page.home.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ym.orchard.R;
import com.renlabex.cms.net.RxBus;
import com.renlabex.cms.utils.Utils;

public class NavigationBottomTab extends RelativeLayout {

    ImageView iconView;
    TextView labelView;

    private boolean isSelected = false;
    private String mTitle;
    private Drawable mCompactIcon;
    private Drawable mCompactSelectIcon;
    private int rotation = 0;
    private int mTitleColor;
    private int mTitleSelectColor;


    /**
     * The two XML constructors leave the title, icons and colors unset and mId at 0.
     */
    public NavigationBottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NavigationBottomTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private int mId;

    public NavigationBottomTab(Context context, String title, Drawable compactIcon, Drawable compactSelectIcon, int titleColorId, int titleSelectColorId, int id) {
        super(context);
        mTitle = title;
        // Icons are wrapped with DrawableCompat before they are stored.
        mCompactIcon = DrawableCompat.wrap(compactIcon);
        mCompactSelectIcon = DrawableCompat.wrap(compactSelectIcon);
        mId = id;
        // These are color resource ids read by getColor; 0 means the label color is not changed.
        mTitleColor = titleColorId;
        mTitleSelectColor = titleSelectColorId;
        initView();
    }

    private void initView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(lp);

        Utils.dip2px(22);
        iconView = new ImageView(getContext());
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iconView.setLayoutParams(rllp);
        iconView.setId(R.id.id_navigation_tab_icon);

        labelView = new TextView(getContext());
        rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rllp.addRule(RelativeLayout.BELOW, iconView.getId());
        rllp.topMargin = Utils.dip2px(4);
        labelView.setLayoutParams(rllp);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        labelView.setText(mTitle);

        // Applied before the children are added, so every tab starts unselected.
        unSelect();

        this.addView(iconView);
        this.addView(labelView);


        // The view's id comes from the constructor argument, so callers can tell the tabs apart.
        this.setId(mId);
    }


    public void select() {
        // Selecting tab id 2 while it is already selected posts a "refresh_news" event with 0 on
        // RxBus. The first selection posts nothing.
        if (isSelected && mId == 2) {
            RxBus.get().post("refresh_news", Integer.valueOf(0));
        }
        isSelected = true;
        iconView.setBackgroundDrawable(mCompactSelectIcon);
        if (mTitleSelectColor != 0) {
            labelView.setTextColor(getContext().getResources().getColor(mTitleSelectColor));
        }
    }

    public void unSelect() {
        isSelected = false;
        iconView.setBackgroundDrawable(mCompactIcon);
        if (mTitleColor != 0) {
            labelView.setTextColor(getContext().getResources().getColor(mTitleColor));
        }
    }
}
