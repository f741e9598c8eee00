package com.lz.localgamexgw.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * Handles an answer whose status is not success: shows its URL-decoded msg as a toast.
 */
public class RequestFailStausUtil {

    public static void handlerRequestErrorStatus(Context context, String result) {
        try {
            String msg = JsonUtil.getStringInJson(new JSONObject(result), "msg", "");
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showShortToast(context, URLDecoder.decode(msg, "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
