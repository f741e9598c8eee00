/*
 * Runs tasks on one shared cached pool, which reuses idle threads and otherwise creates new ones
 * without bound.
 */
package com.lz.localgamexgw.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {
    private static final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
