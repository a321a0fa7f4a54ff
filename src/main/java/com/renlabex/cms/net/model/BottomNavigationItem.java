package com.renlabex.cms.net.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

/**
 * A tab item where a nonzero resource id always wins over a stored Drawable.
 */
public class BottomNavigationItem {

    private int mId;
    private Drawable mIcon;
    private int mIconResource;
    private Drawable mSelectedIcon;
    private int mSelectedIconResource;
    private String mTitle;

    public BottomNavigationItem(int id, String title, int resIcon, int selectedResIcon) {
        this.mIconResource = resIcon;
        this.mSelectedIconResource = selectedResIcon;
        this.mId = id;
        this.mTitle = title;
    }

    /**
     * Sets the selected icon to display.
     *
     * @param icon The drawable for the displayed icon.
     */
    public BottomNavigationItem setSelectedIcon(Drawable icon) {
        // A null icon is ignored and the old one kept. Since the constructor sets a selected
        // resource, this Drawable is returned only once that resource is 0.
        if (icon != null) {
            mSelectedIcon = icon;
        }
        return this;
    }

    /**
     * Sets the selected icon resource for this item.
     * This is an alternative to using {@link #setSelectedIcon(Drawable)}
     *
     * @param resId The resource ID of the displayed icon.
     */
    public BottomNavigationItem setSelectedIconResource(@DrawableRes int resId) {
        // A nonzero id hides any icon given to setSelectedIcon; passing 0 falls back to it.
        mSelectedIconResource = resId;
        return this;
    }

    /**
     * 获取图标
     *
     * @param context
     * @return
     */
    public Drawable getIcon(Context context) {
        // Resource id 0 means none, so the stored Drawable is returned instead.
        if (mIconResource != 0) {
            return ContextCompat.getDrawable(context, mIconResource);
        } else {
            return mIcon;
        }
    }

    /**
     * 获取选中图标
     *
     * @param context
     * @return
     */
    public Drawable getSelectedIcon(Context context) {
        if (mSelectedIconResource != 0) {
            return ContextCompat.getDrawable(context, mSelectedIconResource);
        } else {
            return mSelectedIcon;
        }
    }

    /**
     * 获取标题
     *
     * @return
     */
    public String getTitle() {
        return mTitle;
    }

    public int getmId() {
        return mId;
    }
}
