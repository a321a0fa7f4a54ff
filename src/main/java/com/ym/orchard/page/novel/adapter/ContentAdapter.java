/*
 * Splits one long string into pages for a ViewPager. mPage holds the end offset of each page,
 * getText cuts that page's substring, and instantiateItem shows it in a TextView. Views removed by
 * destroyItem go into a list and are reused before any new TextView is created.
 */
package com.ym.orchard.page.novel.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

public class ContentAdapter extends PagerAdapter {
    private int[] mPage;
    private String mContent;//内容
    /**
     * Created on the first instantiateItem call; destroyItem adds to it without a null check, so
     * it relies on an item being created before one is destroyed.
     */
    List mCache;//回收的TextView缓存

    public ContentAdapter(int[] mPage, String mContent) {
        this.mPage = mPage;
        this.mContent = mContent;
    }

    @Override
    public int getCount() {
        return mPage.length;
    }

    private String getText(int position) {
        //判断每页内容显示，第一页，第二页，第三页...
        if (position == 0) {
            // Offsets are cumulative and must rise within the content length: with mPage {100,
            // 250}, page 0 is characters 0–99 and page 1 is characters 100–249.
            return mContent.substring(0, mPage[0]);
        } else {
            return mContent.substring(mPage[position - 1], mPage[position]);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, int position) {
        TextView tv;
        if (mCache == null) {
            mCache = new LinkedList();
        }
        if (mCache.size() > 0) {//缓存中有可复用的View
            tv = (TextView) mCache.remove(0);
        } else {
            tv = new TextView(container.getContext());
        }
        tv.setText(getText(position));
        container.addView(tv);
        return tv;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        mCache.add(object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
