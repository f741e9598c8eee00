/*
 * Shows a splash ad in a full-screen container and finishes as soon as the ad reports success or
 * failure; on success it also reports the ad's type, code id and click count under the tag "kp2".
 */
package com.lz.localgamexgw.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamexgw.utils.ScreenUtils;
import com.lz.localgamexgw.utils.StatusBarUtil.StatusBarUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

/**
 * 开屏页：从后台回到前台超过开屏CD时播放开屏广告，广告回调后关闭
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // System UI is hidden and the status bar made translucent before sizing, so the area under
        // the status bar can be used too.
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);

        FrameLayout container = findViewById(R.id.splash_container);
        // The ad covers the full physical screen, as on the cold-start splash.
        int height = ScreenUtils.getScreenHeight(this) + StatusBarUtils.getStatusBarHeight(this);
        AdPlayUtil.getInstance(this).playKpAd(this, container, ScreenUtils.getScreenWidth(this), height, new AdPlayUtil.AdPlayStatus() {
            @Override
            public void playSuccess(AdSuccessBean adSuccessBean) {
                // A null result skips the report but still closes the page.
                if (adSuccessBean != null) {
                    GameActionUpLoadUtil.submitAdAction(SplashActivity.this, "kp2", adSuccessBean.getType(), adSuccessBean.getCodeid(), adSuccessBean.getClickCnt());
                }
                finish();
            }

            @Override
            public void playFailed(AdErrorBean adErrorBean) {
                finish();
            }

            @Override
            public void playShow(AdShowBean adShowBean) {

            }
        });
    }
}
