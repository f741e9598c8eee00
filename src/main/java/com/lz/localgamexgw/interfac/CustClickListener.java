/*
 * Abstract click listener that, unless a subclass intercepts the click, reports a tap statistic
 * and then runs onViewClick. The report builds a path for the clicked view from its activity's
 * simple class name and its chain of parent views. It asks the live IndexActivity for a matching
 * TjPointBean and posts that bean's tjid through HttpUtil. A missing context, activity, bean or
 * tjid skips the report but not the click.
 */
package com.lz.localgamexgw.interfac;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lz.localgamexgw.activity.Index.IndexActivity;
import com.lz.localgamexgw.bean.TjPointBean;
import com.lz.localgamexgw.utils.AppManager;
import com.lz.localgamexgw.utils.HTTPUtils.HttpUtil;

import java.util.HashMap;

public abstract class CustClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Returning true from interceptViewClick drops both the report and onViewClick.
        if (!interceptViewClick(v)) {
            uploadTj(v);
            onViewClick(v);
        }
    }

    protected boolean interceptViewClick(View v) {
        return false;
    }

    protected abstract void onViewClick(View v);

    private void uploadTj(View v) {
        Context context = v.getContext();
        if (context == null) return;
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (activity == null) {
            return;
        }
        IndexActivity indexActivity = (IndexActivity) activity;
        TjPointBean tjPointBnea = indexActivity.getTjPointBnea(getViewPath(v));
        if (tjPointBnea == null) return;
        String tjid = tjPointBnea.getTjid();
        if (TextUtils.isEmpty(tjid)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "addTapTj");
        params.put("tapid", tjid);
        HttpUtil.getInstance().postFormRequest(context, "https://app.example//webservice/game/tongji.ashx", params, "", null);
    }

    private String getViewPath(View view) {
        Activity activity = getActivity(view);
        if (activity == null) {
            return "";
        } else {
            return activity.getClass().getSimpleName() + ":" + getViewId(view);
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears, so views built with a wrapped
     * context still resolve. A context that is not a wrapper gives null, and then the path is
     * empty.
     */
    private Activity getActivity(View view) {
        Context _context = view.getContext();
        while (_context instanceof ContextWrapper) {
            if (_context instanceof Activity) {
                return (Activity) _context;
            }
            _context = ((ContextWrapper) _context).getBaseContext();
        }
        return null;
    }

    /**
     * Walks upward, prepending one segment per level, and stops at the view whose parent is the
     * content frame; that top view is written without a slash or index. Example: a Button that is
     * the second Button in a LinearLayout placed directly under content gives
     * LinearLayout/Button[1].
     */
    private String getViewId(View view) {
        StringBuilder builder = new StringBuilder();
        ViewParent parent = view.getParent();
        while (parent != null && parent instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup) parent;
            View viewContent = (View) view.getParent();
            if (viewContent.getId() == android.R.id.content) {
                builder.insert(0, view.getClass().getSimpleName());
                break;
            }
            int index = getChildIndex(parentView, view);
            builder.insert(0, "/" + view.getClass().getSimpleName() + "[" + (index == -1 ? "-" : index) + "]");
            parent = parentView.getParent();
            view = parentView;
        }
        return builder.toString();
    }

    /**
     * Counts only siblings of exactly the same class name, giving a zero-based index among them.
     * It returns -1, written as "-", when the target is not a child.
     */
    private int getChildIndex(ViewGroup parentView, View targetView) {
        if (parentView == null || targetView == null) {
            return -1;
        }
        int index = 0;
        String tagName = targetView.getClass().getName();
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View v = parentView.getChildAt(i);
            String name = v.getClass().getName();
            if (name.equals(tagName)) {
                if (v == targetView) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }
}
