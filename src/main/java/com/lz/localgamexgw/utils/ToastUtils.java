package com.lz.localgamexgw.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows through the top activity's application context; nothing shows when no activity runs.
     */
    public static void showShortToast(String msg) {
        Activity activity = AppManager.getInstance().getTopActivity();
        if (activity != null) {
            showShortToast(activity, msg);
        }
    }
}
