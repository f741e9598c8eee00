package com.lz.localgamexgw.utils.JsUtils;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Calls a global JavaScript function of the page.
 */
public class JsUtil {

    public static void webLoadJs(WebView webView, String function) {
        webView.evaluateJavascript(function + "()", null);
    }

    /**
     * arg is passed as a quoted string literal, so any text is safe.
     */
    public static void webLoadJs(WebView webView, String function, String arg) {
        webView.evaluateJavascript(function + "(" + JSONObject.quote(arg) + ")", null);
    }
}
