/*
 * Base for fragments that inflate a layout once, then hand the view to init and data after the
 * activity is created. The view is kept in fragmentView and returned again when onCreateView
 * reruns, so the layout is not re-inflated for the same instance. Visibility changes from both
 * hiding and pager hints go to onVisible, which calls lazyLoad, or to onInvisible, which clears
 * Glide's memory cache.
 */
package com.renlabex.cms.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.trello.rxlifecycle2.components.support.RxFragment;

public abstract class BaseFragment extends RxFragment {

    public Activity mActivity;
    protected boolean isInitial = false;
    protected boolean isVisible = false;

    public View fragmentView;

    public abstract int layoutID();

    public abstract void init(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        before();
        // A layoutID of zero or less skips inflation and leaves fragmentView null, which is then
        // returned as the fragment's view.
        if (fragmentView == null){
            if (layoutID() > 0) {
                fragmentView =inflater.inflate(layoutID(), container, false);
            }
        }
        after(fragmentView);
        return fragmentView;
    }

    /**
     * The view made in onCreateView; throws when there is none yet.
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view yet");
        }
        return view;
    }

    protected void before(){

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isInitial = true;
        // isInitial is set before init runs, so init and data can read it; init receives
        // fragmentView, which may be null.
        init(fragmentView);
        data();
    }

    public void data(){

    }

    protected void after(View view) {
        mActivity = getActivity();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisible = !hidden;
        if (isVisible) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void lazyLoad() {

    }

    protected void onInvisible() {
        if (getActivity() != null) {
            Glide.get(getActivity()).clearMemory();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;
        if (this.isVisible) {
            onVisible();
        } else {
            onInvisible();
        }
    }
}
