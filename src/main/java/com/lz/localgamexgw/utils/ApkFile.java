package com.lz.localgamexgw.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkFile {

    /**
     * Whether the app with that package name is installed.
     */
    public static boolean isAPKinstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
