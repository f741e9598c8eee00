/*
 * Extends the plain web page by appending the stored userid and token to its address before
 * loading.
 */
package com.lz.localgamexgw.activity;

import android.text.TextUtils;

import com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil;

import java.net.URLEncoder;

/**
 * 网页（带用户参数）：同CommonWebViewWithoutParams，地址后追加当前用户的userid和token
 */
public class CommonWebView extends CommonWebViewWithoutParams {

    @Override
    protected String getLoadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(this);
        String userid = sp.getUserid() == null ? "" : sp.getUserid();
        String token = sp.getToken() == null ? "" : sp.getToken();
        // Adds & if the address already has a query and ? otherwise; e.g. a.html?x=1 becomes
        // a.html?x=1&userid=7&token=t, with null values sent as empty strings and both values
        // URL-encoded.
        return url + (url.contains("?") ? "&" : "?") + "userid=" + URLEncoder.encode(userid) + "&token=" + URLEncoder.encode(token);
    }
}
