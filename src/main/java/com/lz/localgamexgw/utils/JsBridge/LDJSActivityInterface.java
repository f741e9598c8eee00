package com.lz.localgamexgw.utils.JsBridge;

import android.app.Activity;
import android.content.Context;

/**
 * What a page hosting LDJSService gives the bridge: a context for assets and the activity itself.
 */
public interface LDJSActivityInterface {
    Context getContext();

    Activity getActivity();
}
