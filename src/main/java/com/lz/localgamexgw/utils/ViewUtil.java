package com.lz.localgamexgw.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewUtil {

    /**
     * Every descendant of view in drawing order, each before its own children; view itself is
     * not included.
     */
    public static List<View> getAllChildren(View view) {
        List<View> list = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                list.add(child);
                list.addAll(getAllChildren(child));
            }
        }
        return list;
    }
}
