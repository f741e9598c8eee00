// Stand-in for the maker's ad SDK preference store (com.lz.lzadutis, not served here): its strings in SharedPreferences.
package com.lz.lzadutis.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

public class LzAdAndOcpcSharedPreferencesUtil {
    public static final String PREFS_NAME = "lz_ad_ocpc";

    private static LzAdAndOcpcSharedPreferencesUtil instance;
    private Context mContext;
    private SharedPreferences mSharedPreferences;

    private LzAdAndOcpcSharedPreferencesUtil(Context context) {
        mContext = context;
        mSharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // A new application (a new test) gets a new instance.
    public static LzAdAndOcpcSharedPreferencesUtil getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.mContext != appContext) {
            instance = new LzAdAndOcpcSharedPreferencesUtil(appContext);
        }
        return instance;
    }

    private String get(String key) {
        return mSharedPreferences.getString(key, "");
    }

    private void put(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public void setCsjXxlId(String value) {
        put("csj_xxl_id", value);
    }

    public String getAdShowJlConfigRelease() {
        return get("ad_show_jl_config_release");
    }

    public void setAdShowJlConfigRelease(String value) {
        put("ad_show_jl_config_release", value);
    }

    public String getAdShowKpConfigRelease() {
        return get("ad_show_kp_config_release");
    }

    public void setAdShowKpConfigRelease(String value) {
        put("ad_show_kp_config_release", value);
    }

    public String getAdShowQpConfigRelease() {
        return get("ad_show_qp_config_release");
    }

    public void setAdShowQpConfigRelease(String value) {
        put("ad_show_qp_config_release", value);
    }

    public String getAdShowCpConfigRelease() {
        return get("ad_show_cp_config_release");
    }

    public void setAdShowCpConfigRelease(String value) {
        put("ad_show_cp_config_release", value);
    }

    public String getAdShowConfig() {
        return get("ad_show_config");
    }

    public void setAdShowConfig(String value) {
        put("ad_show_config", value);
    }

    public String getAdShowIds() {
        return get("ad_show_ids");
    }

    public void setAdShowIds(String value) {
        put("ad_show_ids", value);
    }
}
