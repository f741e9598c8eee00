/*
 * Registers each activity with the AppManager singleton when it is created and unregisters it when
 * destroyed, so the manager tracks only live activities; views given mClickListener forward their
 * taps to onPageViewClick, which does nothing here until a subclass overrides it.
 */
package com.lz.localgamexgw.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.gson.Gson;
import com.lz.localgamexgw.interfac.CustClickListener;
import com.lz.localgamexgw.utils.AppManager;
import com.lz.localgamexgw.utils.ScreenUtils;
import com.lz.localgamexgw.utils.ShakeUtils.AntiShake;

/**
 * Base of the app's activities: keeps each live activity in AppManager and routes clicks set with
 * mClickListener to onPageViewClick.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Gson mGson = new Gson();
    protected AntiShake mAntiShake = new AntiShake();//防抖动

    protected CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added after super.onCreate and removed before super.onDestroy, so the entry spans the
        // activity's whole lifetime.
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected void onPageViewClick(View view) {
    }

    protected int scaleSize(float size) {
        // Delegates to ScreenUtils with this activity as the context.
        return ScreenUtils.getFitScreenSizeDp2Px(this, size);
    }
}
