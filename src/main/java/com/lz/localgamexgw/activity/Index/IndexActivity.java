/*
 * Runs the app's launch sequence and hosts its home screen. After privacy consent it stores the
 * device id, starts the ad SDKs and fetches the app config. The config response rebuilds the
 * cached ad play plan, shows or skips the splash ad, and then obtains an OAID, with a one-second
 * cutoff, before registering or auto-logging in the user. A successful login sets
 * mBoolenLoadSuccess, opens the main page through the tab bar or a fallback layout, and loads
 * scene config; from then on each resume refreshes VIP data. The activity also watches process
 * start and stop to re-show the splash after a long background stay, and it hosts the WeChat login
 * overlay and the callback holders.
 */
package com.lz.localgamexgw.activity.Index;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.BaseActivity;
import com.lz.localgamexgw.activity.SplashActivity;
import com.lz.localgamexgw.bean.ClickBean;
import com.lz.localgamexgw.bean.LockPointBean;
import com.lz.localgamexgw.bean.StartAppConfigBean;
import com.lz.localgamexgw.bean.TiliBean;
import com.lz.localgamexgw.bean.TjPointBean;
import com.lz.localgamexgw.bean.UserAccountBean;
import com.lz.localgamexgw.bean.UserInfoBean;
import com.lz.localgamexgw.bean.VersionCheckBean;
import com.lz.localgamexgw.bean.VipInfoBean;
import com.lz.localgamexgw.interfac.IOnBtnClick;
import com.lz.localgamexgw.interfac.IOnPaySuccess;
import com.lz.localgamexgw.interfac.IOnWxLoginOrBind;
import com.lz.localgamexgw.utils.AccountManager;
import com.lz.localgamexgw.utils.ApkFile;
import com.lz.localgamexgw.utils.AppManager;
import com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexgw.utils.ClickUtil;
import com.lz.localgamexgw.utils.DialogUtil;
import com.lz.localgamexgw.utils.GlideUtils.GlideUtil;
import com.lz.localgamexgw.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamexgw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexgw.utils.JsonUtil;
import com.lz.localgamexgw.utils.LayoutParamsUtil;
import com.lz.localgamexgw.utils.LockPointsManager;
import com.lz.localgamexgw.utils.OaidHelper;
import com.lz.localgamexgw.utils.RequestFailStausUtil;
import com.lz.localgamexgw.utils.ScreenUtils;
import com.lz.localgamexgw.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexgw.utils.TiliManager;
import com.lz.localgamexgw.utils.ToastUtils;
import com.lz.localgamexgw.view.MainTabbarView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdPlayDetailBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.bean.Adids;
import com.lz.lzadutis.utils.AdAndOcpcInitUtil;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Becomes an observer of the whole process lifecycle only after getAppConfig gets status 0, so the
 * background-time splash logic stays inactive until then.
 */
public class IndexActivity extends BaseActivity implements LifecycleObserver {

    /**
     * Main-thread handler for the 1000 ms splash fallback and the 1000 ms OAID timeout; the OAID
     * runnable is removed from it when the id arrives or the lookup throws.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int mIntScreenHeight;//屏幕高度
    private int mIntScreenWidth;//屏幕宽度
    /**
     * Set to true by hideSpalshAd; in the fallback layout, onResume starts a version check only
     * after this flag is set.
     */
    private boolean canVercheck;//是否可以检查版本更新

    /**
     * Bottom tab bar. initView sets it to null when it has no menu config, and each later use
     * checks for null to choose between tab navigation and the fallback index layout.
     */
    private MainTabbarView main_tabbar;
    private LinearLayout mLinearSplash;

    /**
     * Raw config values handed out by the getters; both stay null until getAppConfig gets status
     * 0.
     */
    private String mStringShow_pay_confirm;
    private String mStringShareInfo;

    public boolean isCanVercheck() {
        return canVercheck;
    }

    public String getmStringShareInfo() {
        return mStringShareInfo;
    }

    public String getmStringShow_pay_confirm() {
        return mStringShow_pay_confirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        // initView either waits for privacy consent or goes straight to doAfterYinsi, which starts
        // the network chain.
        initView();

    }

    @Override
    protected void onDestroy() {
        // The process lifecycle outlives this activity, so it must stop calling it back.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        // Only the fallback layout, with no tab bar, triggers a check here; versionCheck's own
        // flag stops repeated resumes from sending more than one request.
        if(main_tabbar == null) {
            if(canVercheck) {
                versionCheck();
            }
        }
        // Before a register or auto-login succeeds there is no session, so VIP and lock refresh
        // wait for loadUser; after that, every resume refreshes them.
        if(mBoolenLoadSuccess) {
            refreshIndexData();
        }
    }

    /**
     * Splash ad height in pixels is the screen height plus the status bar height, so the ad
     * container also covers the status bar area; for example, 1920 + 72 gives 1992.
     */
    private int mIntKpAdHeight;//开屏广告的高度
    /**
     * In-flight guard for getUserVipData; both callbacks clear it, so at most one VIP request is
     * pending at a time.
     */
    private boolean mBooleanIsLoadVipInfo;//是否开始获取VIP信息
    /**
     * Set only when a register or auto-login returns status 0. It gates the refresh in onResume
     * and picks between loadUser and onResume after a WeChat login result.
     */
    private boolean mBoolenLoadSuccess;//用户是否登录成功

    /**
     * Config value compared with "1" in startMainPage, and read there only when the channel id
     * meta data is 1.
     */
    private String force_active;//強制激活
    private FrameLayout mFrameLayoutSplashAdContainer;

    /**
     * Tracking point configs from the app config; while this is null or empty, getTjPointBnea
     * returns null.
     */
    private List<TjPointBean> mListTjBeans;//所有的统计点配置信息

    /**
     * Minimum time in seconds the app must spend in the background before returning reopens the
     * splash; a value of 0 or less turns the check off.
     */
    private long mLongSplashCdSec;//开屏CD的时间
    /**
     * One-shot latch for hideSpalshAd, because the ad success and failure callbacks, the delayed
     * fallback and the config error paths can each call it.
     */
    private boolean mBooleanAdComplete;//开屏广告是否播放完成
    /**
     * Set by the OAID timeout runnable, so a late OAID callback still stores the id but does not
     * call loadUser a second time.
     */
    private boolean mBooleanIsGetOaidTimeOut;//获取OAID是否超时

    private void initView() {
        mIntScreenHeight = ScreenUtils.getScreenHeight(this);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        mIntKpAdHeight = ScreenUtils.getScreenHeight(this) + StatusBarUtils.getStatusBarHeight(this);

        // Cleared on every launch, so the stored new version holds only what this run's
        // versionCheck finds.
        SharedPreferencesUtil.getInstance(this).setNewVerison("");
        //记录初装时间
        if(TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this).getFirstInTime())) {
            SharedPreferencesUtil.getInstance(this).setFirstInTime(System.currentTimeMillis()+"");
        }

        //记录启动次数
        int restartTime = SharedPreferencesUtil.getInstance(this).getLaunchTimes();
        // The counter goes up before any consent or network step, so launches that stop at the
        // privacy dialog are counted too.
        restartTime++;
        SharedPreferencesUtil.getInstance(this).setLaunchTimes(restartTime);

        mLinearSplash = findViewById(R.id.ll_splashad);
        mLinearSplash.setVisibility(View.VISIBLE);
        // The splash layout is inflated into the splash overlay. Its splash_container is where
        // playKpAd draws and what hideSpalshAd empties when the fade ends.
        View kpLayout = View.inflate(this, R.layout.activity_splash, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLinearSplash.addView(kpLayout, layoutParams);
        mFrameLayoutSplashAdContainer = kpLayout.findViewById(R.id.splash_container);
        main_tabbar = findViewById(R.id.main_tabbar);
        // hasMenuCfg fixes the page model for the session. True keeps tab navigation; false swaps
        // in the single index layout and leaves main_tabbar null.
        if(!main_tabbar.hasMenuCfg()) {
            //没有菜单配置时，移除底部菜单并使用首页布局
            ViewGroup flIndexContainer = findViewById(R.id.flIndexContainer);
            // The tab bar is taken out of flIndexContainer, and fragment_index is inflated into
            // the same container in its place.
            flIndexContainer.removeView(main_tabbar);
            main_tabbar = null;

            View rootView = View.inflate(this, R.layout.fragment_index, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            flIndexContainer.addView(rootView, layoutParams);
        }
        // Without a stored consent flag, startup pauses at the privacy dialog. doAfterYinsi, and
        // with it the config, ad and login chain, runs only after an agree choice.
        boolean hasShowysxy = SharedPreferencesUtil.getInstance(this).getHasShowysxy();
        if(!hasShowysxy) {
            DialogUtil.getInstance().showYinSiXieYiDialog(this, new IOnBtnClick() {
                @Override
                public void onClick(Object... values) {
                    // values[0] must be an Integer. 0 continues startup and 1 opens a second
                    // dialog, whose own 1 opens a third; the third acts only on 0. Any other value
                    // leaves the chain stopped, so no config or user load happens.
                    int type = (int)values[0];
                    if(0 == type) {
                        doAfterYinsi();
                    } else if(1 == type) {
                        DialogUtil.getInstance().showDisagreeYinsiXieYiDialog(IndexActivity.this, new IOnBtnClick() {
                            @Override
                            public void onClick(Object... values) {
                                int type = (int)values[0];
                                if(0 == type) {
                                    doAfterYinsi();
                                } else if(1 == type) {
                                    DialogUtil.getInstance().showDisagreeYinsiXieYiDialogAgain(IndexActivity.this, new IOnBtnClick() {
                                        @Override
                                        public void onClick(Object... values) {
                                            int type = (int)values[0];
                                            if(0 == type) {
                                                doAfterYinsi();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Consent is already recorded, so startup continues at once.
            doAfterYinsi();
        }
    }

    private void doAfterYinsi() {
        // ANDROID_ID is stored on every start, after consent and before the ad SDKs start and the
        // config request goes out.
        SharedPreferencesUtil.getInstance(this).setAnZhuoid(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

        //Android一些广告请求的初始化
        AdAndOcpcInitUtil.initAdSdks(this);

        // getAppConfig drives the rest of startup: its empty, error-status, failure and success
        // branches each lead to loadUser, either directly or through the OAID lookup.
        getAppConfig();
    }
    /**
     * Finds the tracking config for a page: the first entry with non-empty tjid and tjpath whose
     * URL-decoded tjpath equals pagename, so tjpath "game%2Flist" matches "game/list". It returns
     * null when there are no configs, pagename is empty, there is no top activity, or the top
     * activity's simple name is empty, as it is for an anonymous class.
     */
    public TjPointBean getTjPointBnea(String pagename) {
        if(mListTjBeans != null && mListTjBeans.size() > 0) {
            if(!TextUtils.isEmpty(pagename)) {
                Activity topActivity = AppManager.getInstance().getTopActivity();
                if(topActivity == null) {
                    return null;
                }
                if(TextUtils.isEmpty(topActivity.getClass().getSimpleName())) {
                    return null;
                }
                // Entries are scanned in list order, so when paths repeat the earlier entry wins.
                for(TjPointBean itemBean:mListTjBeans) {
                    String tjid = itemBean.getTjid();
                    String tjpath = itemBean.getTjpath();
                    if(!TextUtils.isEmpty(tjid) && !TextUtils.isEmpty(tjpath)) {
                        if(pagename.equals(URLDecoder.decode(tjpath))) {
                            return itemBean;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取所有的场景配置
     */
    private void getAllSceneConfig() {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("action", "queryScenesConfig");
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//webservice/config/sceneConfig.ashx", postParams, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if(TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                int intStatus = JsonUtil.getIntInJson(jsonObject, "status", -1);
                // Only status 0 with a non-empty items array replaces TiliManager's list, and an
                // empty array keeps the previous one. Other statuses go to the shared error
                // handler, and network failure is ignored.
                if(0 == intStatus) {
                    JSONArray jsonArrayItems = JsonUtil.getJSONArrayInJson(jsonObject, "items");
                    if(jsonArrayItems != null && jsonArrayItems.length() > 0) {
                        // The TypeToken lets Gson build TiliBean elements instead of untyped maps.
                        List<TiliBean> list = (List<TiliBean>)mGson.fromJson(jsonArrayItems.toString(), new TypeToken<List<TiliBean>>() {}.getType());
                        TiliManager.getInstance(IndexActivity.this).setmListTiliBeans(list);
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Loads the startup config, caches the ad settings, then starts the splash and user loading.
     * An empty body, a null parse, a non-zero status or a network failure hides the splash and
     * goes straight to loadUser, skipping ad setup and the OAID lookup.
     */
    private void getAppConfig() {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("action", "getAppConfig");
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//webservice/config/appConfig.ashx", postParams, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if(TextUtils.isEmpty(result)) {
                    hideSpalshAd();
                    loadUser();
                    return;
                }
                StartAppConfigBean startAppConfigBean = mGson.fromJson(result, StartAppConfigBean.class);
                if(startAppConfigBean == null) {
                    hideSpalshAd();
                    loadUser();
                    return;
                }
                // Status 0 is the only value that applies the config; any other status takes the
                // else branch at the end with no ad setup.
                if(startAppConfigBean.getStatus() == 0) {
                    String aw_plat_cfg = startAppConfigBean.getAw_plat_cfg();
                    String kp_plat_cfg = startAppConfigBean.getKp_plat_cfg();
                    String qp_plat_cfg = startAppConfigBean.getQp_plat_cfg();
                    String cp_plat_cfg = startAppConfigBean.getCp_plat_cfg();

                    String csj_aw_codeid = startAppConfigBean.getCsj_aw_codeid();
                    String csj_kp_codeid = startAppConfigBean.getCsj_kp_codeid();
                    String csj_qp_codeid = startAppConfigBean.getCsj_qp_codeid();
                    String csj_cp_codeid = startAppConfigBean.getCsj_cp_codeid();
                    String gdt_aw_codeid = startAppConfigBean.getGdt_aw_codeid();
                    String gdt_kp_codeid = startAppConfigBean.getGdt_kp_codeid();
                    String gdt_qp_codeid = startAppConfigBean.getGdt_qp_codeid();
                    String gdt_cp_codeid = startAppConfigBean.getGdt_cp_codeid();

                    String csj_xxl_codeid = startAppConfigBean.getCsj_xxl_codeid();

                    // These fields are read later by startMainPage, getTjPointBnea and the
                    // getters. They are set here, before the ad work, so they are ready when
                    // loadUser reaches startMainPage.
                    force_active = startAppConfigBean.getForce_active();
                    mListTjBeans = startAppConfigBean.getTj_points();

                    List<LockPointBean> locked_points = startAppConfigBean.getLocked_points();
                    LockPointsManager.getInstance(IndexActivity.this).setmListLockBeans(locked_points);

                    mStringShow_pay_confirm = startAppConfigBean.getShow_pay_confirm();
                    mStringShareInfo = startAppConfigBean.getShare_text();

                    // A missing feed ad id is stored as an empty string rather than null.
                    if(!TextUtils.isEmpty(csj_xxl_codeid)) {
                    } else {
                        csj_xxl_codeid = "";
                    }
                    LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setCsjXxlId(csj_xxl_codeid);
                    mLongSplashCdSec = startAppConfigBean.getKp_cd_sec();
                    // The splash cooldown is set first because addObserver brings a new observer
                    // up to the current state and can deliver ON_START at once; that first start
                    // sees a zero background time and does nothing.
                    ProcessLifecycleOwner.get().getLifecycle().addObserver(IndexActivity.this);
                    // aw config: the decoded array is filtered to plats csj, gdt and lz, and the
                    // filtered JSON is compared with the stored release. Only a change rebuilds
                    // the jl part of the cached play plan; for example,
                    // [{"plat":"csj","cnt":2},{"plat":"x","cnt":1}] filters to the csj entry
                    // alone.
                    if(!TextUtils.isEmpty(aw_plat_cfg)) {
                        // URLDecoder.decode without a charset uses the platform default, and a
                        // malformed array throws JSONException out of requestSuccess.
                        JSONArray mJSONArrayAws = new JSONArray(URLDecoder.decode(aw_plat_cfg));
                        JSONArray newJSONArray = new JSONArray();
                        for(int i = 0;i < mJSONArrayAws.length();i ++) {
                            JSONObject mJSONObjectItem = mJSONArrayAws.getJSONObject(i);
                            String mStringPlat = "";
                            if(mJSONObjectItem.has("plat")) {
                                mStringPlat = mJSONObjectItem.getString("plat");
                            }
                            if("csj".equals(mStringPlat) || "gdt".equals(mStringPlat) || "lz".equals(mStringPlat)) {
                                newJSONArray.put(mJSONObjectItem);
                            }
                        }
                        String mJSONArrayAwsJson = newJSONArray.toString();

                        //方法：根据aw_plat_cfg拼装出来的结果进行判断，看是否有了变化，如果有变化的话，需要重新生成配置
                        String adShowJlConfigRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowJlConfigRelease();
                        if(!TextUtils.isEmpty(adShowJlConfigRelease) && adShowJlConfigRelease.equals(mJSONArrayAwsJson)) {
                            //不需要重新配置
                        } else {
                            //更新配置
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowJlConfigRelease(mJSONArrayAwsJson);
                            // The combined plan holds every type in one list, so it is read back
                            // first; entries of other types stay, and only jl entries are
                            // replaced.
                            String adShowConfig = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            ArrayList<AdPlayDetailBean> mArrayListAdPlayDetailBeans = null;
                            if(!TextUtils.isEmpty(adShowConfig)) {
                                mArrayListAdPlayDetailBeans = mGson.fromJson(adShowConfig, new TypeToken<List<AdPlayDetailBean>>() {}.getType());
                            } else {
                                mArrayListAdPlayDetailBeans = new ArrayList<>();
                            }
                            // remove(i) shifts later items left, so i-- makes the loop check the
                            // same index again. For example, with [jl, jl, kp], i=0 removes, i
                            // goes to -1 and back to 0, that item is removed too, and [kp] is
                            // left.
                            if(mArrayListAdPlayDetailBeans != null && mArrayListAdPlayDetailBeans.size() > 0) {
                                for(int i = 0;i < mArrayListAdPlayDetailBeans.size();i ++) {
                                    AdPlayDetailBean itemBean = mArrayListAdPlayDetailBeans.get(i);
                                    if(itemBean != null) {
                                        String type = itemBean.getType();
                                        //如果此类型为激励类型的话，则需要将该配置删除，重新添加
                                        if("jl".equals(type)) {
                                            mArrayListAdPlayDetailBeans.remove(i);
                                            i--;
                                        }
                                    }
                                }
                            }

                            // Each decoded entry becomes a jl bean with target count cnt (0 if
                            // absent), played count 0 and orientation 1. Plat csj, gdt or lz maps
                            // to plat_csj, plat_gdt or plat_lz, and any other plat is skipped by
                            // continue; for example, {"plat":"gdt","cnt":3} gives plat_gdt with
                            // target 3.
                            if(!TextUtils.isEmpty(aw_plat_cfg)) {
                                String aw_plat_cfg_decode = URLDecoder.decode(aw_plat_cfg);
                                JSONArray mJSONArrayAws2 = new JSONArray(aw_plat_cfg_decode);
                                for(int i = 0;i < mJSONArrayAws2.length();i ++) {
                                    JSONObject mJSONObjectItem = mJSONArrayAws2.getJSONObject(i);
                                    if(mJSONObjectItem != null) {
                                        String mStringPlat = "";
                                        if(mJSONObjectItem.has("plat")) {
                                            mStringPlat = mJSONObjectItem.getString("plat");
                                        }
                                        int mIntCnt = 0;
                                        if(mJSONObjectItem.has("cnt")) {
                                            mIntCnt = mJSONObjectItem.getInt("cnt");
                                        }
                                        AdPlayDetailBean mAdPlayDetailBean = new AdPlayDetailBean();
                                        mAdPlayDetailBean.setTargetPlayCount(mIntCnt);
                                        mAdPlayDetailBean.setHasPlayCount(0);
                                        mAdPlayDetailBean.setType("jl");
                                        mAdPlayDetailBean.setOritation(1);
                                        if ("csj".equals(mStringPlat)) {
                                            mAdPlayDetailBean.setPlat("plat_csj");
                                        } else if ("gdt".equals(mStringPlat)) {
                                            mAdPlayDetailBean.setPlat("plat_gdt");
                                        } else if ("lz".equals(mStringPlat)) {
                                            mAdPlayDetailBean.setPlat("plat_lz");
                                        } else{
                                            continue;
                                        }
                                        mArrayListAdPlayDetailBeans.add(mAdPlayDetailBean);
                                    }
                                }
                            }
                            // The whole list, other types included, is written back as one JSON
                            // string.
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(mArrayListAdPlayDetailBeans));
                        }
                    }

                    // Declared outside the if so that the decoded kp array, before plat filtering,
                    // can decide below whether the splash ad plays.
                    JSONArray mJSONArrayKps = null;
                    // Same filter, compare and rebuild steps as the aw config, applied to kp
                    // entries.
                    if(!TextUtils.isEmpty(kp_plat_cfg)) {
                        mJSONArrayKps = new JSONArray(URLDecoder.decode(kp_plat_cfg));
                        JSONArray newJSONArray = new JSONArray();
                        for(int i = 0;i < mJSONArrayKps.length();i ++) {
                            JSONObject mJSONObjectItem = mJSONArrayKps.getJSONObject(i);
                            String mStringPlat = "";
                            if(mJSONObjectItem.has("plat")) {
                                mStringPlat = mJSONObjectItem.getString("plat");
                            }
                            if("csj".equals(mStringPlat) || "gdt".equals(mStringPlat) || "lz".equals(mStringPlat)) {
                                newJSONArray.put(mJSONObjectItem);
                            }
                        }
                        String mJSONArrayKpsJson = newJSONArray.toString();

                        //方法：根据kp_plat_cfg拼装出来的结果进行判断，看是否有了变化，如果有变化的话，需要重新生成配置
                        String adShowKpConfigRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowKpConfigRelease();
                        if(!TextUtils.isEmpty(adShowKpConfigRelease) && adShowKpConfigRelease.equals(mJSONArrayKpsJson)) {
                            //不需要重新配置
                        } else {
                            //更新配置
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowKpConfigRelease(mJSONArrayKpsJson);
                            String adShowConfig = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            ArrayList<AdPlayDetailBean> mArrayListAdPlayDetailBeans = null;
                            if(!TextUtils.isEmpty(adShowConfig)) {
                                mArrayListAdPlayDetailBeans = mGson.fromJson(adShowConfig, new TypeToken<List<AdPlayDetailBean>>() {}.getType());
                            } else {
                                mArrayListAdPlayDetailBeans = new ArrayList<>();
                            }
                            if(mArrayListAdPlayDetailBeans != null && mArrayListAdPlayDetailBeans.size() > 0) {
                                for(int i = 0;i < mArrayListAdPlayDetailBeans.size();i ++) {
                                    AdPlayDetailBean itemBean = mArrayListAdPlayDetailBeans.get(i);
                                    if(itemBean != null) {
                                        String type = itemBean.getType();
                                        //如果此类型为开屏类型的话，则需要将该配置删除，重新添加
                                        if("kp".equals(type)) {
                                            mArrayListAdPlayDetailBeans.remove(i);
                                            i--;
                                        }
                                    }
                                }
                            }

                            if(!TextUtils.isEmpty(kp_plat_cfg)) {
                                String kp_plat_cfg_decode = URLDecoder.decode(kp_plat_cfg);
                                JSONArray mJSONArrayKps2 = new JSONArray(kp_plat_cfg_decode);
                                for(int i = 0;i < mJSONArrayKps2.length();i ++) {
                                    JSONObject mJSONObjectItem = mJSONArrayKps2.getJSONObject(i);
                                    if(mJSONObjectItem != null) {
                                        String mStringPlat = "";
                                        if(mJSONObjectItem.has("plat")) {
                                            mStringPlat = mJSONObjectItem.getString("plat");
                                        }
                                        int mIntCnt = 0;
                                        if(mJSONObjectItem.has("cnt")) {
                                            mIntCnt = mJSONObjectItem.getInt("cnt");
                                        }
                                        AdPlayDetailBean mAdPlayDetailBean = new AdPlayDetailBean();
                                        mAdPlayDetailBean.setTargetPlayCount(mIntCnt);
                                        mAdPlayDetailBean.setHasPlayCount(0);
                                        mAdPlayDetailBean.setType("kp");
                                        mAdPlayDetailBean.setOritation(1);
                                        if ("csj".equals(mStringPlat)) {
                                            mAdPlayDetailBean.setPlat("plat_csj");
                                        } else if ("gdt".equals(mStringPlat)) {
                                            mAdPlayDetailBean.setPlat("plat_gdt");
                                        } else if ("lz".equals(mStringPlat)) {
                                            mAdPlayDetailBean.setPlat("plat_lz");
                                        } else{
                                            continue;
                                        }
                                        mArrayListAdPlayDetailBeans.add(mAdPlayDetailBean);
                                    }
                                }
                            }
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(mArrayListAdPlayDetailBeans));
                        }
                    }
                    // Same steps again for the qp config and qp entries.
                    if(!TextUtils.isEmpty(qp_plat_cfg)) {
                        JSONArray mJSONArrayQps = new JSONArray(URLDecoder.decode(qp_plat_cfg));
                        JSONArray newJSONArray = new JSONArray();
                        for(int i = 0;i < mJSONArrayQps.length();i ++) {
                            JSONObject mJSONObjectItem = mJSONArrayQps.getJSONObject(i);
                            String mStringPlat = "";
                            if(mJSONObjectItem.has("plat")) {
                                mStringPlat = mJSONObjectItem.getString("plat");
                            }
                            if("csj".equals(mStringPlat) || "gdt".equals(mStringPlat) || "lz".equals(mStringPlat)) {
                                newJSONArray.put(mJSONObjectItem);
                            }
                        }
                        String mJSONArrayQpsJson = newJSONArray.toString();

                        //方法：根据qp_plat_cfg拼装出来的结果进行判断，看是否有了变化，如果有变化的话，需要重新生成配置
                        String adShowQpConfigRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowQpConfigRelease();
                        if(!TextUtils.isEmpty(adShowQpConfigRelease) && adShowQpConfigRelease.equals(mJSONArrayQpsJson)) {
                            //不需要重新配置
                        } else {
                            //更新配置
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowQpConfigRelease(mJSONArrayQpsJson);
                            String adShowConfig = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            ArrayList<AdPlayDetailBean> mArrayListAdPlayDetailBeans = null;
                            if(!TextUtils.isEmpty(adShowConfig)) {
                                mArrayListAdPlayDetailBeans = mGson.fromJson(adShowConfig, new TypeToken<List<AdPlayDetailBean>>() {}.getType());
                            } else {
                                mArrayListAdPlayDetailBeans = new ArrayList<>();
                            }
                            if(mArrayListAdPlayDetailBeans != null && mArrayListAdPlayDetailBeans.size() > 0) {
                                for(int i = 0;i < mArrayListAdPlayDetailBeans.size();i ++) {
                                    AdPlayDetailBean itemBean = mArrayListAdPlayDetailBeans.get(i);
                                    if(itemBean != null) {
                                        String type = itemBean.getType();
                                        //如果此类型为qp类型的话，则需要将该配置删除，重新添加
                                        if("qp".equals(type)) {
                                            mArrayListAdPlayDetailBeans.remove(i);
                                            i--;
                                        }
                                    }
                                }
                            }

                            if(!TextUtils.isEmpty(qp_plat_cfg)) {
                                String qp_plat_cfg_decode = URLDecoder.decode(qp_plat_cfg);
                                JSONArray mJSONArrayQps2 = new JSONArray(qp_plat_cfg_decode);
                                for(int i = 0;i < mJSONArrayQps2.length();i ++) {
                                    JSONObject mJSONObjectItem = mJSONArrayQps2.getJSONObject(i);
                                    if(mJSONObjectItem != null) {
                                        String mStringPlat = "";
                                        if(mJSONObjectItem.has("plat")) {
                                            mStringPlat = mJSONObjectItem.getString("plat");
                                        }
                                        int mIntCnt = 0;
                                        if(mJSONObjectItem.has("cnt")) {
                                            mIntCnt = mJSONObjectItem.getInt("cnt");
                                        }
                                        AdPlayDetailBean mAdPlayDetailBean = new AdPlayDetailBean();
                                        mAdPlayDetailBean.setTargetPlayCount(mIntCnt);
                                        mAdPlayDetailBean.setHasPlayCount(0);
                                        mAdPlayDetailBean.setType("qp");
                                        mAdPlayDetailBean.setOritation(1);
                                        if ("csj".equals(mStringPlat)) {
                                            mAdPlayDetailBean.setPlat("plat_csj");
                                        } else if ("gdt".equals(mStringPlat)) {
                                            mAdPlayDetailBean.setPlat("plat_gdt");
                                        } else if ("lz".equals(mStringPlat)) {
                                            mAdPlayDetailBean.setPlat("plat_lz");
                                        } else{
                                            continue;
                                        }
                                        mArrayListAdPlayDetailBeans.add(mAdPlayDetailBean);
                                    }
                                }
                            }
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(mArrayListAdPlayDetailBeans));
                        }
                    }

                    //更新插屏的配置信息
                    if(true) {
                        //方法：根据cp_plat_cfg拼装出来的结果进行判断，看是否有了变化，如果有变化的话，需要重新生成配置
                        String adShowCpConfigRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowCpConfigRelease();
                        // Unlike the three blocks above, this one always runs and compares the raw
                        // cp_plat_cfg string rather than a filtered one, so a change in entries
                        // with other plats also rebuilds the cp part. An empty stored release
                        // always counts as a change.
                        if(!TextUtils.isEmpty(adShowCpConfigRelease) && adShowCpConfigRelease.equals(cp_plat_cfg)) {
                            //不需要重新配置
                        } else {
                            //更新配置
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowCpConfigRelease(cp_plat_cfg);
                            String adShowConfig = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            ArrayList<AdPlayDetailBean> mArrayListAdPlayDetailBeans = null;
                            if(!TextUtils.isEmpty(adShowConfig)) {
                                mArrayListAdPlayDetailBeans = mGson.fromJson(adShowConfig, new TypeToken<List<AdPlayDetailBean>>() {}.getType());
                            } else {
                                mArrayListAdPlayDetailBeans = new ArrayList<>();
                            }
                            if(mArrayListAdPlayDetailBeans != null && mArrayListAdPlayDetailBeans.size() > 0) {
                                for(int i = 0;i < mArrayListAdPlayDetailBeans.size();i ++) {
                                    AdPlayDetailBean itemBean = mArrayListAdPlayDetailBeans.get(i);
                                    if(itemBean != null) {
                                        String type = itemBean.getType();
                                        //如果此类型为插屏类型的话，则需要将该配置删除，重新添加
                                        if("cp".equals(type)) {
                                            mArrayListAdPlayDetailBeans.remove(i);
                                            i--;
                                        }
                                    }
                                }
                            }

                            // Beans are added only for a non-empty cp config; otherwise the
                            // rebuild just removes the existing cp entries.
                            if(!TextUtils.isEmpty(cp_plat_cfg)) {
                                String cp_plat_cfg_decode = URLDecoder.decode(cp_plat_cfg);
                                JSONArray mJSONArrayAws2 = new JSONArray(cp_plat_cfg_decode);
                                for(int i = 0;i < mJSONArrayAws2.length();i ++) {
                                    JSONObject mJSONObjectItem = mJSONArrayAws2.getJSONObject(i);
                                    if(mJSONObjectItem != null) {
                                        String mStringPlat = "";
                                        if(mJSONObjectItem.has("plat")) {
                                            mStringPlat = mJSONObjectItem.getString("plat");
                                        }
                                        int mIntCnt = 0;
                                        if(mJSONObjectItem.has("cnt")) {
                                            mIntCnt = mJSONObjectItem.getInt("cnt");
                                        }
                                        AdPlayDetailBean mAdPlayDetailBean = new AdPlayDetailBean();
                                        mAdPlayDetailBean.setTargetPlayCount(mIntCnt);
                                        mAdPlayDetailBean.setHasPlayCount(0);
                                        mAdPlayDetailBean.setType("cp");
                                        mAdPlayDetailBean.setOritation(1);
                                        if ("csj".equals(mStringPlat)) {
                                            mAdPlayDetailBean.setPlat("plat_csj");
                                        } else if ("gdt".equals(mStringPlat)) {
                                            mAdPlayDetailBean.setPlat("plat_gdt");
                                        } else if ("lz".equals(mStringPlat)) {
                                            mAdPlayDetailBean.setPlat("plat_lz");
                                        } else{
                                            continue;
                                        }
                                        mArrayListAdPlayDetailBeans.add(mAdPlayDetailBean);
                                    }
                                }
                            }
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(mArrayListAdPlayDetailBeans));
                        }
                    }

                    // The stored ids are compared with the eight code ids joined in a fixed order,
                    // and a null id joins as the text "null". On a mismatch, the eight ids are
                    // saved as an Adids JSON object under the same key.
                    String lzAdAndOcpcSharedPreferencesUtilAdShowIds = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowIds();
                    String whole_codeids = csj_aw_codeid + csj_kp_codeid + gdt_aw_codeid + gdt_kp_codeid + csj_qp_codeid + csj_cp_codeid + gdt_qp_codeid + gdt_cp_codeid;
                    if(!TextUtils.isEmpty(lzAdAndOcpcSharedPreferencesUtilAdShowIds) && lzAdAndOcpcSharedPreferencesUtilAdShowIds.equals(whole_codeids)) {
                        //不需要更新
                    } else {
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowIds(whole_codeids);
                        Adids adids = new Adids();
                        adids.setCsj_aw_codeid(csj_aw_codeid);
                        adids.setCsj_kp_codeid(csj_kp_codeid);
                        adids.setGdt_aw_codeid(gdt_aw_codeid);
                        adids.setGdt_kp_codeid(gdt_kp_codeid);
                        adids.setCsj_qp_codeid(csj_qp_codeid);
                        adids.setCsj_cp_codeid(csj_cp_codeid);
                        adids.setGdt_qp_codeid(gdt_qp_codeid);
                        adids.setGdt_cp_codeid(gdt_cp_codeid);
                        //更新
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowIds(mGson.toJson(adids));
                    }
                    // The splash ad plays only for users without VIP and only when the decoded kp
                    // array has entries; otherwise the splash hides after 1000 ms. Its success and
                    // failure callbacks both hide the splash, and playShow does nothing.
                    if(!AccountManager.getInstance(IndexActivity.this).canUseVip() && mJSONArrayKps != null && mJSONArrayKps.length() != 0) {
                        AdPlayUtil.getInstance(IndexActivity.this).playKpAd(IndexActivity.this, mFrameLayoutSplashAdContainer, mIntScreenWidth, mIntKpAdHeight, new AdPlayUtil.AdPlayStatus() {
                            @Override
                            public void playSuccess(AdSuccessBean adSuccessBean) {
                                hideSpalshAd();
                                if (adSuccessBean != null) {
                                    String codeid = adSuccessBean.getCodeid();
                                    String mStringType = adSuccessBean.getType();
                                    int clickCnt = adSuccessBean.getClickCnt();
                                    // Reports the shown splash under action "kp1" with the ad's
                                    // type, code id and click count.
                                    GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "kp1", mStringType, codeid, clickCnt);
                                }
                            }

                            @Override
                            public void playFailed(AdErrorBean adErrorBean) {
                                hideSpalshAd();
                            }

                            @Override
                            public void playShow(AdShowBean adShowBean) {

                            }
                        });
                    } else {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideSpalshAd();
                            }
                        }, 1000);
                    }
                    //加载用户信息
                    String oaid_cert = startAppConfigBean.getOaid_cert();
                    // With an oaid_cert, loadUser waits for the OAID or for one second, whichever
                    // comes first; without one, it runs at once. The callback first cancels the
                    // timer and then skips loadUser if the timer has already fired.
                    if(!TextUtils.isEmpty(oaid_cert)) {
                        final Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                mBooleanIsGetOaidTimeOut = true;
                                loadUser();
                            }
                        };
                        try {
                            // The timer is posted before the helper starts, so a helper that never
                            // calls back still leads to loadUser after one second.
                            mHandler.postDelayed(runnable, 1000);
                            new OaidHelper(new OaidHelper.AppIdsUpdater() {
                                @Override
                                public void OnIdsAvalid(String oaid) {
                                    mHandler.removeCallbacks(runnable);
                                    if(!TextUtils.isEmpty(oaid)) {
                                        // An OAID that arrives after the timeout is still saved,
                                        // but loadUser is not called again.
                                        SharedPreferencesUtil.getInstance(IndexActivity.this).setOaid(oaid);
                                    }
                                    if(!mBooleanIsGetOaidTimeOut) {
                                        loadUser();
                                    }
                                }
                            }).getDeviceIds(IndexActivity.this, URLDecoder.decode(oaid_cert));
                        } catch (Exception e) {
                            // If the helper throws, the timer is cancelled and login goes ahead at
                            // once.
                            e.printStackTrace();
                            //获取OAID失败
                            mHandler.removeCallbacks(runnable);
                            loadUser();
                        }
                    } else {
                        loadUser();
                    }

                } else {
                    hideSpalshAd();
                    loadUser();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                hideSpalshAd();
                loadUser();
            }
        });
    }
    /**
     * 获取用户信息数据
     */
    public void getUserData() {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//webservice/account/UserInfo.ashx", postParams, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if(TextUtils.isEmpty(result)) {
                    return;
                }
                UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                // Status 0 sets the head image in iv_user_head: a URL-decoded head URL loads as a
                // circle, and an empty one shows the default mipmap. Other statuses go to the
                // shared error handler, and network failures are ignored.
                if(userInfoBean.getStatus() == 0) {
                    ImageView ivHead = findViewById(R.id.iv_user_head);
                    String headurl = userInfoBean.getHeadurl();
                    if(!TextUtils.isEmpty(headurl)) {
                        String urlDecode = URLDecoder.decode(headurl);
                        GlideUtil.loadCircleBitmap(IndexActivity.this, ivHead, urlDecode);
                    } else {
                        ivHead.setImageResource(R.mipmap.mrtx);
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }
    /**
     * 获取用户的VIP支付信息
     */
    public void getUserVipData() {
        // A call made while a request is pending returns at once. On success the flag is cleared
        // before any parsing, so an empty or error response also allows the next call.
        if (mBooleanIsLoadVipInfo) {
            return;
        }
        mBooleanIsLoadVipInfo = true;
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/com/vip/vip.ashx", postParams, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                mBooleanIsLoadVipInfo = false;
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                if (vipInfoBean.getStatus() == 0) {
                    String mStringIsVip = vipInfoBean.getIsvip();
                    // Only the string "1" counts as VIP; any other value, including null, stores
                    // false.
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setIsVip("1".equals(mStringIsVip));
                    boolean hide = "1".equals(mStringIsVip);
                    //刷新一下锁的情况
                    refreshLockStatus();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsLoadVipInfo = false;
            }
        });
    }
    /**
     * Epoch seconds at the last process ON_STOP; 0 means there is no background period waiting to
     * be checked.
     */
    private long mLongAppBackgroundTime;//上次APP后台的时长

    /**
     * Fires on the process-wide ON_STOP from ProcessLifecycleOwner, when the app as a whole goes
     * to the background, not only this activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
        Log.e("test", "LifecycleChecker onAppBackground " + "ON_STOP");
        mLongAppBackgroundTime = System.currentTimeMillis() / 1000;
    }
    /**
     * On return to the foreground, a non-VIP user who was away for at least mLongSplashCdSec
     * seconds is sent to SplashActivity. For example, with a stop at 1000 and a cooldown of 30, a
     * start at 1030 opens the splash and a start at 1029 does not. The stored time is reset either
     * way, while VIP users return early and leave it unchanged.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForeground() {
        boolean canUseVip = AccountManager.getInstance(this).canUseVip();
        if(canUseVip) {
            //VIP权益，无广告
            return;
        }
        Log.e("test", "LifecycleChecker onAppForeground " + "ON_START");
        long mLongCurrentTime = System.currentTimeMillis() / 1000;
        if(mLongAppBackgroundTime > 0 && mLongSplashCdSec > 0) {
            //后台时长已超过开屏CD
            if(mLongCurrentTime >= (mLongAppBackgroundTime + mLongSplashCdSec)) {
                //跳转到开屏页面
                Intent intentSplash = new Intent(IndexActivity.this, SplashActivity.class);
                startActivity(intentSplash);
            }
            mLongAppBackgroundTime = 0;
        }
    }

    /**
     * Starts the splash fade-out at most once; the overlay is set GONE and the ad container
     * emptied only when the animation ends. It also sets canVercheck and starts the version check
     * as the splash leaves.
     */
    private void hideSpalshAd() {
        if(mBooleanAdComplete) {
            //广告属于成功或超时的回调，只执行一次
            return;
        }
        mBooleanAdComplete = true;
        Animation animation = AnimationUtils.loadAnimation(IndexActivity.this, R.anim.splash_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLinearSplash.setVisibility(View.GONE);
                mFrameLayoutSplashAdContainer.removeAllViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLinearSplash.startAnimation(animation);
        canVercheck = true;
        versionCheck();
    }
    /**
     * Per-instance flag, set before the request goes out and reset only in requestFailure.
     */
    private boolean mBooleanIsVersionCheck;//本次启动是否已检查版本更新
    /**
     * The app's own update check, silent when up to date or on failure. It runs once per launch
     * (the tabs call it on every visit); a failed request lets a later call try again. A newer
     * version name is stored with setNewVerison before the update dialog shows.
     */
    public void versionCheck() {
        if (mBooleanIsVersionCheck) {
            return;
        }
        mBooleanIsVersionCheck = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "versionCheck");
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//webservice/base/VersionCheck.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body, a non-zero status or a matching version returns without resetting
                // the flag, so no further check runs on this instance.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                VersionCheckBean versionCheckBean = mGson.fromJson(result, VersionCheckBean.class);
                if (versionCheckBean == null || versionCheckBean.getStatus() != 0) {
                    return;
                }
                String versionname = versionCheckBean.getVersionname();
                String currentName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                // The names are compared by exact string equality with the installed versionName
                // and are not ordered numerically, so any different name leads to the dialog.
                if (TextUtils.isEmpty(versionname) || versionname.equals(currentName)) {
                    return;
                }
                SharedPreferencesUtil.getInstance(IndexActivity.this).setNewVerison(versionname);
                DialogUtil.getInstance().showUpdataVersionDialog(IndexActivity.this, versionCheckBean.getForceupdate(), versionname, versionCheckBean.getNote(), versionCheckBean.getUrl(), versionCheckBean.getDloadtype());
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsVersionCheck = false;
            }
        });
    }
    /**
     * Registers when either the stored user id or the token is empty, and auto-logs in otherwise;
     * both requests send no form fields here. On status 0 it stores the result, marks login done,
     * opens the main page and loads scene config. An empty body or a null parse does nothing, and
     * a network failure only shows a toast.
     */
    private void loadUser() {
        String userid = SharedPreferencesUtil.getInstance(this).getUserid();
        String token = SharedPreferencesUtil.getInstance(this).getToken();
        String url = "";
        if(TextUtils.isEmpty(userid) || TextUtils.isEmpty(token)) {
            //走注册逻辑
            url = "https://api.example//webservice/base/UserReg.ashx";
        } else {
            url = "https://api.example//webservice/base/AutoLogin.ashx";
        }
        HttpUtil.getInstance().postFormRequest(this, url, null, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if(TextUtils.isEmpty(result)) {
                    return;
                }
                UserAccountBean userAccountBean = mGson.fromJson(result, UserAccountBean.class);
                if(userAccountBean == null) {
                    return;
                }
                if(userAccountBean.getStatus() == 0) {
                    //注册成功 or 自动登录成功
                    //设置id
                    String userid = userAccountBean.getUserid();
                    String token = userAccountBean.getToken();
                    if(!TextUtils.isEmpty(userid)) {
                        SharedPreferencesUtil.getInstance(IndexActivity.this).setUserid(userid);
                    }
                    // The token is written without an emptiness check, unlike the user id above.
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setToken(token);
                    mBoolenLoadSuccess = true;
                    //启动主页面逻辑
                    startMainPage();
                    // startMainPage runs before this request goes out, so the page can show before
                    // the scene config arrives.
                    getAllSceneConfig();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }
    /**
     * With a tab bar, page setup is handed to main_tabbar and the method returns without the
     * refresh at the end. Otherwise the fallback layout may show the activation overlay, then
     * refreshes VIP and lock data.
     */
    private void startMainPage() {
        if (main_tabbar != null) {
            main_tabbar.startMainPage(this);
            return;
        }
        //渠道为1时才判断是否强制激活
        boolean showJihuo = false;
        // A missing metaData bundle throws into the catch and leaves showJihuo false; getInt
        // returns 0 for an absent key, which also leaves it false.
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            int channelId = info.metaData.getInt("LZ_CHANNEL_ID");
            if (channelId == 1) {
                showJihuo = "1".equals(force_active);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FrameLayout mFrameJihuo = findViewById(R.id.fl_jihuo);
        // The image takes the screen width and a height in the ratio 446:750, using integer
        // division; a width of 1080 gives 1080*446/750 = 642.
        ImageView view = findViewById(R.id.iv_jihuo);
        //更改宽高等属性
        LayoutParamsUtil.setFrameLayoutParams(view, mIntScreenWidth, mIntScreenWidth * 446 / 750, null);
        boolean jiHuoStatus = SharedPreferencesUtil.getInstance(IndexActivity.this).getJiHuoStatus();
        // The overlay shows only when the config and channel require activation and no activation
        // is stored yet. A tap stores the activation before the ad plays, so a failed ad does not
        // bring the overlay back.
        if (!jiHuoStatus && showJihuo) {
            mFrameJihuo.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFrameJihuo.setVisibility(View.GONE);
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setJiHuoStatus(true);
                    AdPlayUtil.getInstance(IndexActivity.this).playJlAd(IndexActivity.this, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playSuccess(AdSuccessBean adSuccessBean) {
                            if (adSuccessBean != null) {
                                String codeid = adSuccessBean.getCodeid();
                                String mStringType = adSuccessBean.getType();
                                int clickCnt = adSuccessBean.getClickCnt();
                                // Reports the ad under action "jh"; the failure and show callbacks
                                // do nothing.
                                GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "jh", mStringType, codeid, clickCnt);
                            }
                        }

                        @Override
                        public void playFailed(AdErrorBean adErrorBean) {
                        }

                        @Override
                        public void playShow(AdShowBean adShowBean) {
                        }
                    });
                }
            });
        } else {
            mFrameJihuo.setVisibility(View.GONE);
        }
        refreshIndexData();
    }

    /**
     * Runs at the end of startMainPage in the fallback layout and on every resume once login has
     * succeeded.
     */
    private void refreshIndexData() {
        //刷新一下数据
        getUserVipData();
        //刷新一下锁的情况
        refreshLockStatus();
    }
    private void refreshLockStatus() {
    }
    /**
     * Back exits only when pressed twice within 2000 ms; the first press shows a toast and records
     * its time. Because exitTime starts at 0, the first press always shows the toast, and the back
     * event is consumed in both cases.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showShortToast(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Time in milliseconds of the last back press that showed the exit toast.
     */
    private long exitTime = 0;

    @Override
    protected void onPageViewClick(View view) {
        // A true result from mAntiShake.check drops the click before any dispatch by view id.
        if (mAntiShake.check(view)) {
            return;
        }
        switch (view.getId()) {
        }
    }
    /**
     * The "type" extra picks the action: "login" opens the login overlay, and "menu" passes tabid
     * and tagid to the tab bar, doing nothing in the fallback layout. Other or missing types do
     * nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        String type = intent.getStringExtra("type");
        if("login".equals(type)) {
            showLogin();
        } else if("menu".equals(type)) {
            String tabid=intent.getStringExtra("tabid");
            String tagid=intent.getStringExtra("tagid");
            if (main_tabbar != null) {
                main_tabbar.toMenuPage(tabid,tagid);
            }
        }
    }
    /**
     * Shows the login overlay; a call while it is already visible returns early, so the listeners
     * are not set again. The agreement box starts unchecked each time, and its state is kept both
     * in the listener's field and in the view tag that the login button reads.
     */
    private void showLogin() {
        FrameLayout flWxloginPage = findViewById(R.id.fl_wx_login_page);
        if(flWxloginPage.getVisibility() == View.VISIBLE) {
            return;
        }
        flWxloginPage.setVisibility(View.VISIBLE);
        ImageView ivCheck = findViewById(R.id.iv_check_box_login);
        ivCheck.setImageResource(R.mipmap.mine_wxz);
        ivCheck.setTag(false);
        ivCheck.setOnClickListener(new View.OnClickListener() {
            boolean check = false;
            @Override
            public void onClick(View v) {
                if(check) {
                    ivCheck.setImageResource(R.mipmap.mine_wxz);
                } else {
                    ivCheck.setImageResource(R.mipmap.mine_xz);
                }
                check = !check;
                ivCheck.setTag(check);
            }
        });
        TextView tvYinSiZhengceLogin = findViewById(R.id.tv_yinsi_login);
        tvYinSiZhengceLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    // Opens the bundled privacy page through ClickUtil's WebViewWithoutParams
                    // method; a JSON error only prints a stack trace.
                    jsonObject.put("url", "file:///android_asset/yinsizhengce.html");
                    clickBean.setConfig(jsonObject.toString());
                    ClickUtil.click(IndexActivity.this, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        TextView tvXieyiLogin = findViewById(R.id.tv_xieyi_login);
        tvXieyiLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    // Same route, for the bundled user agreement page.
                    jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");
                    clickBean.setConfig(jsonObject.toString());
                    ClickUtil.click(IndexActivity.this, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        TextView tvLogin = findViewById(R.id.tv_login_index);
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is a Boolean because showLogin sets it before attaching this listener
                // and the checkbox listener only ever stores a boolean.
                boolean isCheck = (boolean)ivCheck.getTag();
                if(!isCheck) {
                    ToastUtils.showShortToast(IndexActivity.this, "请先勾选同意用户协议与隐私政策");
                    return;
                }
                // Login needs both the ticked checkbox and an installed WeChat client, checked
                // here by package name and again below through the SDK.
                boolean installed = ApkFile.isAPKinstall(IndexActivity.this, "com.tencent.mm");
                if(!installed) {
                    ToastUtils.showShortToast(IndexActivity.this, "您的设备未安装微信客户端");
                    return;
                }
                // The result callback is stored before the auth request is sent, so it is already
                // in place when a login or bind result comes back. It hides the overlay, then
                // calls loadUser if no login has succeeded yet, or calls onResume to refresh VIP
                // and lock data.
                setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                        flWxloginPage.setVisibility(View.GONE);
                        if(!mBoolenLoadSuccess) {
                            loadUser();
                        } else {
                            onResume();
                        }
                    }
                });
                //拉起微信授权成功，然后回调登录或者绑定接口
                IWXAPI api = WXAPIFactory.createWXAPI(IndexActivity.this, "YOUR_WX_APP_ID", false);
                //将该app注册到微信
                api.registerApp("YOUR_WX_APP_ID");
                boolean wxAppInstalled = api.isWXAppInstalled();
                if(!wxAppInstalled) {
                    ToastUtils.showShortToast(IndexActivity.this, "您的设备未安装微信客户端");
                    return;
                }
                // The auth request uses scope snsapi_userinfo and a fixed state string; its
                // response is handled outside this method.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login";
                api.sendReq(req);
            }
        });
    }
    /**
     * True while the login overlay is visible.
     */
    public boolean isShowLogin() {
        FrameLayout flWxloginPage = findViewById(R.id.fl_wx_login_page);
        return flWxloginPage.getVisibility() == View.VISIBLE;
    }

    /**
     * Callback for a login or bind result. showLogin sets it, and this class only stores and
     * returns it.
     */
    private IOnWxLoginOrBind iOnWxLoginOrBind;

    public IOnWxLoginOrBind getiOnWxLoginOrBind() {
        return iOnWxLoginOrBind;
    }

    public void setiOnWxLoginOrBind(IOnWxLoginOrBind iOnWxLoginOrBind) {
        this.iOnWxLoginOrBind = iOnWxLoginOrBind;
    }

    /**
     * Payment success callback holder, which this class only stores and returns.
     */
    private IOnPaySuccess iOnPaySuccess;

    public IOnPaySuccess getiOnPaySuccess() {
        return iOnPaySuccess;
    }

    public void setiOnPaySuccess(IOnPaySuccess iOnPaySuccess) {
        this.iOnPaySuccess = iOnPaySuccess;
    }
}
