package com.renlabex.cms.common;

import android.animation.Animator;

/**
 * Animator listener whose start is handed to onAnimStart; the other events do nothing unless
 * overridden.
 */
public abstract class CustomAnimatiorListener implements Animator.AnimatorListener {

    /**
     * Only the start event is forwarded. End, cancel and repeat are empty, so subclasses override
     * just the ones they need.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        onAnimStart(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    public abstract void onAnimStart(Animator animation);
}
