package com.lz.localgamexgw.utils.ShakeUtils;

import android.os.SystemClock;

/**
 * Drops a second click on the same view within a short time.
 */
public class AntiShake {
    private static final long INTERVAL = 800;
    private Object mLastView;
    private long mLastTime;

    /**
     * Returns true when the click must be ignored.
     */
    public boolean check(Object view) {
        long now = SystemClock.elapsedRealtime();
        boolean repeated = view == mLastView && now - mLastTime < INTERVAL;
        mLastView = view;
        mLastTime = now;
        return repeated;
    }
}
