/*
 * Builds the 500 ms in and out animations for swapping banners from one direction vector. A zero
 * vector means a fade. Otherwise the new view starts one own width or height away and the old view
 * leaves toward the opposite side; e.g. fromX 1 enters from the right and exits to the left.
 */
package com.obvenix.cbxlib.ad.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 横幅切换动画：淡入淡出，或新广告自一侧滑入、旧广告向另一侧滑出
 */
public final class SwitchAnimation {
    private static final int SELF = Animation.RELATIVE_TO_SELF;
    private final float fromX, fromY;

    SwitchAnimation(float fromX, float fromY) {
        this.fromX = fromX;
        this.fromY = fromY;
    }

    public Animation getInAnimation(int adSize) {
        return animate(fromX == 0 && fromY == 0 ? new AlphaAnimation(0f, 1f)
                : new TranslateAnimation(SELF, fromX, SELF, 0, SELF, fromY, SELF, 0));
    }

    public Animation getOutAnimation(int adSize) {
        return animate(fromX == 0 && fromY == 0 ? new AlphaAnimation(1f, 0f)
                : new TranslateAnimation(SELF, 0, SELF, -fromX, SELF, 0, SELF, -fromY));
    }

    private static Animation animate(Animation animation) {
        animation.setDuration(500);
        return animation;
    }
}
