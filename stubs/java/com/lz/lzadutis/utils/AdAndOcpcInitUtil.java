// Stand-in for the maker's ad SDK start-up (com.lz.lzadutis, not served here): no SDK starts; it records that it ran.
package com.lz.lzadutis.utils;

import android.content.Context;

import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;

public class AdAndOcpcInitUtil {
    public static final String KEY_INITED = "ad_sdks_inited";

    public static void initAdSdks(Context context) {
        context.getSharedPreferences(LzAdAndOcpcSharedPreferencesUtil.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_INITED, true).apply();
    }
}
