package com.lz.localgamexgw.utils.JsUtils;

import android.app.Activity;

/**
 * The object a page reaches as window.android. The article page calls no native method through
 * it, so it has none.
 */
public class JavaScriptInterface {

    public JavaScriptInterface(Activity activity) {
    }
}
