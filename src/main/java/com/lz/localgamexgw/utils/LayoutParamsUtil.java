package com.lz.localgamexgw.utils;

import android.view.View;
import android.widget.FrameLayout;

public class LayoutParamsUtil {

    /**
     * Sizes a child of a FrameLayout; gravity may be null to keep the current one.
     */
    public static void setFrameLayoutParams(View view, int width, int height, Integer gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = height;
        if (gravity != null) {
            params.gravity = gravity;
        }
        view.setLayoutParams(params);
    }
}
