/*
 * Shared setup for the Robolectric tests. startBackend resets the listed static singletons, starts
 * the backend on a free port and sets the api.host system property. Tests call it before building
 * any activity, so each run starts from fresh singletons. idleUntil and idleFor drive the paused
 * main looper, so work posted by the app actually runs. texts walks a view tree so tests can
 * assert on what is shown.
 */
package com.lz.localgamexgw;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/**
 * Test helpers: the backend stand-in, the app's process-wide singletons cleared between tests, and
 * idling the paused main looper until a condition shows.
 */
public final class AppSandbox {

    /**
     * Classes whose static non-final object fields are cleared between tests. Every name must
     * exist on the test classpath, or Class.forName throws and the reset fails.
     */
    private static final String[] SINGLETONS = {
            "com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil",
            "com.lz.localgamexgw.utils.AccountManager",
            "com.lz.localgamexgw.utils.db.DbService",
            "com.lz.localgamexgw.utils.AppManager",
            "com.lz.localgamexgw.utils.CzVipManager",
            "com.lz.localgamexgw.utils.TiliManager",
            "com.lz.localgamexgw.utils.LockPointsManager",
            "com.lz.localgamexgw.utils.AudioManager",
            "com.lz.localgamexgw.utils.AdManager",
            "com.lz.localgamexgw.utils.DialogUtil",
            "com.lz.lzadutis.utils.AdUtils.AdPlayUtil",
            "com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil",
    };

    private AppSandbox() {
    }

    /** Starts the backend stand-in on a free loopback port and points the app at it. */
    public static BackendServer startBackend() throws Exception {
        // The reset comes first so that no singleton keeps state from an earlier test.
        resetSingletons();
        // Port 0 lets the system choose a free port, which getPort then reports.
        BackendServer server = BackendServer.start(0);
        System.setProperty("api.host", "http://127.0.0.1:" + server.getPort());
        return server;
    }

    public static void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> cls = Class.forName(name);
            for (Field field : cls.getDeclaredFields()) {
                // Primitive fields are skipped because set cannot store null in them, and final
                // fields are skipped because set rejects them. So a static int or a constant keeps
                // its value between tests.
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers())
                        && !field.getType().isPrimitive()
                        && !java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    // The receiver is null because the fields are static.
                    field.set(null, null);
                }
            }
        }
    }

    /** Idles the main looper in small steps until the condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds with a 25 ms real sleep each give the roughly ten-second limit, and each
        // round also advances the looper clock by 50 ms. The sleep gives background threads, such
        // as HTTP calls, time to post their results.
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            // The condition is checked only after idling, so even a condition that already holds
            // runs one idle step first.
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("condition not reached");
    }

    public static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The texts of the visible TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        // A view that is not visible drops its whole subtree, including visible children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are skipped so blank labels do not show up in the list.
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
