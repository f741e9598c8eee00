/*
 * Base for tab pages hosted by an IndexActivity. onAttach casts the host, and onCreateView builds
 * the view from onLayoutRes() and calls initView once per view. onPageVisible is reached from
 * three callbacks, each of which first checks the resumed, hidden and visible-hint state.
 */
package com.lz.localgamexgw.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lz.localgamexgw.activity.Index.IndexActivity;
import com.lz.localgamexgw.utils.ShakeUtils.AntiShake;

/**
 * Base of the tab pages: inflates onLayoutRes() into rootView and calls initView, then
 * onPageVisible() each time the page is shown (tab switch, or the host resuming while it shows).
 */
public abstract class BaseLazyFragment extends Fragment {

    protected IndexActivity mActivity;
    protected View rootView;
    protected Gson mGson = new Gson();
    protected AntiShake mAntiShake = new AntiShake();//防抖动

    protected abstract int onLayoutRes();

    protected abstract void initView(View view);

    protected abstract void onPageVisible();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host activity throws ClassCastException here.
        mActivity = (IndexActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(onLayoutRes(), container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && getUserVisibleHint()) {
            onPageVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The isResumed check defers a page shown while the host is paused to onResume, so
        // onPageVisible is not called early.
        if (!hidden && isResumed()) {
            onPageVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint set before the fragment resumes is skipped here and picked up by onResume
        // instead.
        if (isVisibleToUser && isResumed() && !isHidden()) {
            onPageVisible();
        }
    }
}
