/*
 * Plugs into a ViewPager as its page transformer, and transformPage leaves each page's view
 * unchanged at every scroll position.
 */
package com.ym.orchard.page.bookshelf.widget.read;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ContentTransformer implements ViewPager.PageTransformer{
    @Override
    public void transformPage(@NonNull View page, float position) {
    }
}
