// Stand-in for the maker's ad SDK player (com.lz.lzadutis, not served here). It shows no ad: each play answers on
// the main looper, playSuccess when the stored ad-show config has an entry for that ad type, else playFailed.
package com.lz.lzadutis.utils.AdUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdPlayDetailBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.bean.Adids;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;

import java.util.List;

public class AdPlayUtil {
    public static final int ERROR_NO_CONFIG = 1;

    private static AdPlayUtil instance;
    private Context mContext;
    private Gson mGson = new Gson();
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private AdPlayUtil(Context context) {
        mContext = context;
    }

    public static AdPlayUtil getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.mContext != appContext) {
            instance = new AdPlayUtil(appContext);
        }
        return instance;
    }

    // Splash ("kp").
    public void playKpAd(Activity activity, FrameLayout container, int width, int height, AdPlayStatus adPlayStatus) {
        play("kp", adPlayStatus);
    }

    // Rewarded video ("jl").
    public void playJlAd(Activity activity, AdPlayStatus adPlayStatus) {
        play("jl", adPlayStatus);
    }

    private void play(String type, final AdPlayStatus adPlayStatus) {
        LzAdAndOcpcSharedPreferencesUtil prefs = LzAdAndOcpcSharedPreferencesUtil.getInstance(mContext);
        String plat = null;
        String config = prefs.getAdShowConfig();
        if (!TextUtils.isEmpty(config)) {
            List<AdPlayDetailBean> list = mGson.fromJson(config, new TypeToken<List<AdPlayDetailBean>>() {}.getType());
            for (AdPlayDetailBean bean : list) {
                if (bean != null && type.equals(bean.getType()) && !TextUtils.isEmpty(bean.getPlat())) {
                    plat = bean.getPlat();
                    break;
                }
            }
        }
        if (plat == null) {
            final AdErrorBean adErrorBean = new AdErrorBean();
            adErrorBean.setErrorCode(ERROR_NO_CONFIG);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    adPlayStatus.playFailed(adErrorBean);
                }
            });
            return;
        }
        String ids = prefs.getAdShowIds();
        Adids adids = TextUtils.isEmpty(ids) ? new Adids() : mGson.fromJson(ids, Adids.class);
        String codeid = null;
        if ("plat_csj".equals(plat)) {
            codeid = "jl".equals(type) ? adids.getCsj_aw_codeid() : adids.getCsj_kp_codeid();
        } else if ("plat_gdt".equals(plat)) {
            codeid = "jl".equals(type) ? adids.getGdt_aw_codeid() : adids.getGdt_kp_codeid();
        }
        final AdSuccessBean adSuccessBean = new AdSuccessBean();
        adSuccessBean.setType(plat);
        adSuccessBean.setCodeid(codeid == null ? "" : codeid);
        adSuccessBean.setClickCnt(0);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                adPlayStatus.playSuccess(adSuccessBean);
            }
        });
    }

    public interface AdPlayStatus {
        void playSuccess(AdSuccessBean adSuccessBean);

        void playFailed(AdErrorBean adErrorBean);

        void playShow(AdShowBean adShowBean);
    }
}
