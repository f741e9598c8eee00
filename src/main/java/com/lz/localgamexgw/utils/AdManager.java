/*
 * Singleton gate around AdPlayUtil's ad playback. It accepts only Activity contexts, refuses a new
 * request while one is showing, and forwards each outcome to the caller's optional listener. On
 * success it also uploads the ad's type, code id and click count for the scene.
 */
package com.lz.localgamexgw.utils;

import android.app.Activity;
import android.content.Context;

import com.lz.localgamexgw.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class AdManager {

    private static AdManager instance;

    //是否正在播放广告
    private boolean isShowAd;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void playJlAd(Context context, String scene,  AdPlayUtil.AdPlayStatus adPlayStatus) {
        if(!(context instanceof Activity)){
            return;
        }
        Activity activity = (Activity) context;

        // The flag blocks overlapping requests and is reset only in playSuccess and playFailed. If
        // neither callback fires, later calls return without playing.
        if (isShowAd) {
            return;
        }
        isShowAd = true;

        AdPlayUtil.getInstance(activity).playJlAd(activity, new AdPlayUtil.AdPlayStatus() {
            @Override
            public void playSuccess(AdSuccessBean adSuccessBean) {
                isShowAd = false;
                if (adPlayStatus != null) {
                    adPlayStatus.playSuccess(adSuccessBean);
                }

                if (adSuccessBean != null) {
                    String codeid = adSuccessBean.getCodeid();
                    String type = adSuccessBean.getType();
                    int clickCnt = adSuccessBean.getClickCnt();

                    // The caller is notified before the upload, and a null success bean skips only
                    // the upload.
                    GameActionUpLoadUtil.submitAdAction(activity, scene, type, codeid, clickCnt);
                }
            }

            @Override
            public void playFailed(AdErrorBean adErrorBean) {
                isShowAd = false;
                if (adErrorBean != null) {
                    int errorCode = adErrorBean.getErrorCode();
                    // An error code of -1 fails without a toast, any other code shows a short
                    // toast, and a null error bean shows none. The caller is told after the toast.
                    if (errorCode != -1) {
                        ToastUtils.showShortToast("广告加载失败");
                    }
                }

                if (adPlayStatus != null) {
                    adPlayStatus.playFailed(adErrorBean);
                }
            }

            @Override
            public void playShow(AdShowBean adShowBean) {
                if (adPlayStatus != null) {
                    adPlayStatus.playShow(adShowBean);
                }
            }
        });
    }
}
