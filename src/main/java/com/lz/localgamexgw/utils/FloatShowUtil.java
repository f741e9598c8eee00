package com.lz.localgamexgw.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shows float panels in a full-screen container. The panels close themselves by hiding and
 * emptying the container.
 */
public class FloatShowUtil {

    public static void ShowFC(ViewGroup container, View floatView) {
        container.addView(floatView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(View.VISIBLE);
    }

    public static void HideFC(ViewGroup container) {
        container.setVisibility(View.GONE);
        container.removeAllViews();
    }
}
