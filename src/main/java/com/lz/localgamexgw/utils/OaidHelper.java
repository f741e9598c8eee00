package com.lz.localgamexgw.utils;

import android.content.Context;

/**
 * Looks up the device's OAID. No OAID provider (MSA SDK) is part of this build, so the lookup
 * reports an empty OAID at once.
 */
public class OaidHelper {
    private AppIdsUpdater mAppIdsUpdater;

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }

    public OaidHelper(AppIdsUpdater appIdsUpdater) {
        mAppIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context, String cert) {
        if (mAppIdsUpdater != null) {
            mAppIdsUpdater.OnIdsAvalid("");
        }
    }
}
