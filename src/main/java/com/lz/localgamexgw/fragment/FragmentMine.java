/*
 * Shows the account page: login state, profile, VIP status, login and logout, sharing, and links
 * to the agreement, privacy, feedback and about pages. On every visit checkUserInfo reads the
 * stored WeChat-login flag. When it is set, checkUserInfo fetches the profile and VIP info and
 * shows the logged-in section; otherwise it resets the avatar and VIP text and shows the login
 * section. Login sends a WeChat SendAuth request after registering a callback on IndexActivity;
 * that callback sets the flag and calls checkUserInfo again. Logout posts to the server, and on
 * status 0 it clears the flag and calls checkUserInfo. Two boolean fields keep the VIP query and
 * the logout request from overlapping with copies of themselves.
 */
package com.lz.localgamexgw.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.Index.IndexActivity;
import com.lz.localgamexgw.activity.Mine.AboutUsActivity;
import com.lz.localgamexgw.activity.Mine.AccountActivity;
import com.lz.localgamexgw.activity.Mine.ShareFloatView;
import com.lz.localgamexgw.activity.Vip.CzVipActivity;
import com.lz.localgamexgw.bean.ClickBean;
import com.lz.localgamexgw.bean.UserAccountBean;
import com.lz.localgamexgw.bean.UserInfoBean;
import com.lz.localgamexgw.bean.VipInfoBean;
import com.lz.localgamexgw.interfac.CustClickListener;
import com.lz.localgamexgw.interfac.IOnSuccess;
import com.lz.localgamexgw.interfac.IOnWxLoginOrBind;
import com.lz.localgamexgw.utils.AppManager;
import com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexgw.utils.ClickUtil;
import com.lz.localgamexgw.utils.FloatShowUtil;
import com.lz.localgamexgw.utils.GlideUtils.GlideUtil;
import com.lz.localgamexgw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexgw.utils.JsonUtil;
import com.lz.localgamexgw.utils.RequestFailStausUtil;
import com.lz.localgamexgw.utils.ToastUtils;
import com.lz.localgamexgw.utils.UnicodeUtil;
import com.lz.localgamexgw.view.CheckBoxView;
import com.lz.localgamexgw.utils.ApkFile;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMine extends BaseLazyFragment {

    /**
     * True while a VIP info request is pending; both callbacks clear it so the next visit can
     * query again.
     */
    private boolean mBooleanIsLoadVipInfo;
    /**
     * True while a logout request is pending; it blocks repeated taps until the server replies or
     * the request fails.
     */
    private boolean mBooleanIsLogout;
    /**
     * tv_vip_date is written by both checkUserInfo and the VIP callback, so it must be bound in
     * initView before either runs.
     */
    private TextView tv_vip_date;
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    @Override
    protected void onPageVisible() {
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }
        checkUserInfo();
    }
    public void checkUserInfo() {
        // These views are looked up again on each call instead of being cached, so the method can
        // run from any callback that has rootView.
        LinearLayout ll_unlogin = (LinearLayout) rootView.findViewById(R.id.ll_unlogin);
        LinearLayout ll_user_info = (LinearLayout) rootView.findViewById(R.id.ll_user_info);
        TextView btn_logout = (TextView) rootView.findViewById(R.id.btn_logout);
        boolean iswxlogin = SharedPreferencesUtil.getInstance(getContext()).getIsWxLogin();
        if(iswxlogin){
            getUserData();
            getUserVipData();
            ll_unlogin.setVisibility(View.GONE);
            ll_user_info.setVisibility(View.VISIBLE);
            btn_logout.setVisibility(View.VISIBLE);
        }else{
            ImageView iv_user_head = (ImageView) rootView.findViewById(R.id.iv_user_head);
            iv_user_head.setImageResource(R.mipmap.mrtx);
            // The logged-out state shows the same prompt text as a non-VIP user, replacing any
            // expiry date shown earlier.
            tv_vip_date.setText("立即开通  ");
            ll_unlogin.setVisibility(View.VISIBLE);
            ll_user_info.setVisibility(View.GONE);
            btn_logout.setVisibility(View.GONE);
        }
    }
    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view) {
        tv_vip_date = (TextView) rootView.findViewById(R.id.tv_vip_date);

        view.findViewById(R.id.btn_share).setOnClickListener(mClickListener);
        view.findViewById(R.id.fl_vip).setOnClickListener(mClickListener);
        view.findViewById(R.id.iv_user_head).setOnClickListener(mClickListener);
        view.findViewById(R.id.ll_user_info).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_login).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_logout).setOnClickListener(mClickListener);
        view.findViewById(R.id.tv_yonghuxieyi).setOnClickListener(mClickListener);
        view.findViewById(R.id.tv_yinsizhengce).setOnClickListener(mClickListener);
        view.findViewById(R.id.ll_yhxy).setOnClickListener(mClickListener);
        view.findViewById(R.id.ll_yszc).setOnClickListener(mClickListener);
        view.findViewById(R.id.ll_yjfk).setOnClickListener(mClickListener);
        view.findViewById(R.id.ll_gywm).setOnClickListener(mClickListener);

    }

    public void getUserData() {

        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(getContext(), "https://app.game-host.example//webservice/account/UserInfo.ashx", requestParams, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String data) throws Exception {
                if (TextUtils.isEmpty(data)) {
                    return;
                }

                // The whole body is parsed into UserInfoBean with the fragment's Gson, and status
                // 0 means success.
                UserInfoBean userInfoBean = mGson.fromJson(data, UserInfoBean.class);
                int status = userInfoBean.getStatus();
                if (status == 0) {

                    ImageView iv_user_head = (ImageView) rootView.findViewById(R.id.iv_user_head);
                    TextView tv_user_nick = (TextView) rootView.findViewById(R.id.tv_user_nick);

                    String headUrl = userInfoBean.getHeadurl();
                    if (!TextUtils.isEmpty(headUrl)) {
                        // The head URL arrives URL-encoded and is decoded before Glide loads it as
                        // a circle; an empty URL falls back to the default avatar.
                        GlideUtil.loadCircleBitmap(getContext(), iv_user_head, URLDecoder.decode(headUrl));
                    } else {
                        iv_user_head.setImageResource(R.mipmap.mrtx);
                    }

                    // The nickname is decoded in two steps: URL-decoding first, then converting
                    // unicode escapes to characters.
                    tv_user_nick.setText(UnicodeUtil.unicodeToString(URLDecoder.decode(userInfoBean.getNickname())));
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(getContext(), data);
                }

            }

            // A failed profile request is ignored, so the previous avatar and nickname stay on
            // screen.
            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    public void getUserVipData() {
        // If a VIP query is already pending, repeated visits return here instead of starting
        // another request.
        if(mBooleanIsLoadVipInfo){
            return;
        }
        mBooleanIsLoadVipInfo = true;
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(getContext(), "https://app.game-host.example//miniapp/com/vip/vip.ashx", requestParams, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String data) throws Exception {
                // The guard is cleared before the empty-body check, so an empty reply does not
                // block later queries.
                mBooleanIsLoadVipInfo = false;
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                VipInfoBean vipInfoBean = mGson.fromJson(data, VipInfoBean.class);
                int status = vipInfoBean.getStatus();
                if (status == 0) {

                    String isVip = vipInfoBean.getIsvip();
                    // Only the exact string "1" counts as VIP. The result is saved to
                    // SharedPreferences and also picks the label text.
                    SharedPreferencesUtil.getInstance(getContext()).setIsVip("1".equals(isVip));
                    if ("1".equals(isVip)) {
                        tv_vip_date.setText("到期: " + vipInfoBean.getExpire_date());
                    } else {
                        tv_vip_date.setText("立即开通  ");
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(getContext(), data);
                }

            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsLoadVipInfo = false;
            }
        });
    }

    private void logout(final IOnSuccess onSuccess) {
        if(mBooleanIsLogout){
            return;
        }
        mBooleanIsLogout = true;
        // Logout sends no form parameters; the request itself is the signal.
        HttpUtil.getInstance().postFormRequest(getContext(), "https://app.game-host.example//webservice/account/LoginOut.ashx", null, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String data) throws Exception {
                // The guard is reset first, so an empty or invalid body that throws below does not
                // block later logout clicks.
                mBooleanIsLogout = false;
                JSONObject rJson = new JSONObject(data);
                int status = JsonUtil.getIntInJson(rJson, "status", -1);
                if (status == 0) {
                    // onSuccess may be null, in which case a successful logout only clears the
                    // guard.
                    if (onSuccess != null) {
                        onSuccess.success();
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(getContext(), data);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络!");
                mBooleanIsLogout = false;
            }
        });
    }

    private void onPageViewClick(View view){
        if(mAntiShake.check(view)){
            return;
        }

        int id = view.getId();
        if (id == R.id.btn_share) {

            // The share panel is placed in the activity's fl_float overlay, not inside this
            // fragment's layout.
            ShareFloatView shareFloatView = new ShareFloatView(getContext());
            FloatShowUtil.ShowFC((ViewGroup) mActivity.findViewById(R.id.fl_float), shareFloatView);

        } else if (id == R.id.iv_user_head) {

            // Tapping the avatar does nothing when logged out; only the user-info row falls back
            // to the login flow.
            boolean iswxlogin = SharedPreferencesUtil.getInstance(getContext()).getIsWxLogin();
            if (iswxlogin) {
                startActivity(new Intent(getContext(), AccountActivity.class));
            }

        } else if (id == R.id.ll_user_info) {

            boolean iswxlogin = SharedPreferencesUtil.getInstance(getContext()).getIsWxLogin();
            if (iswxlogin) {
                startActivity(new Intent(getContext(), AccountActivity.class));
            }else {
                TextView btn_login = (TextView) rootView.findViewById(R.id.btn_login);
                // performClick sends the tap through the login button's handler, so the agreement
                // checkbox and WeChat checks still apply.
                btn_login.performClick();
            }

        } else if (id == R.id.fl_vip) {

            startActivity(new Intent(getContext(), CzVipActivity.class));
        } else if (id == R.id.btn_login) {

            final CheckBoxView cb_xieyi = (CheckBoxView) rootView.findViewById(R.id.cb_xieyi);
            // Login is refused until the agreement checkbox is ticked.
            if(!cb_xieyi.isChecked()){
                ToastUtils.showShortToast(getContext(), "请先勾选同意用户协议与隐私政策");
                return;
            }


            // The first install check looks for the WeChat package by name, before any SDK object
            // is created.
            boolean isInstallWeChat = ApkFile.isAPKinstall(getContext(), "com.tencent.mm");
            if (!isInstallWeChat) {
                ToastUtils.showShortToast(getContext(), "您的设备未安装微信客户端");
                return;
            }

            // The login result reaches this fragment only through IndexActivity. If AppManager
            // holds no IndexActivity, the request is still sent but no callback is registered
            // here.
            Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
            if (activity != null) {
                ((IndexActivity) activity).setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                        SharedPreferencesUtil.getInstance(getContext()).setIsWxLogin(true);
                        checkUserInfo();
                        // The agreement box is unticked after login, so each new login needs it
                        // ticked again.
                        cb_xieyi.setChecked(false);
                    }
                });
            }

            // The API object is created and registered with the app id on every tap; its own
            // isWXAppInstalled check is a second gate.
            IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID", false);
            api.registerApp("YOUR_WX_APP_ID");
            if (!api.isWXAppInstalled()) {
                ToastUtils.showShortToast(getContext(), "您的设备未安装微信客户端");
                return;
            }

            final SendAuth.Req req = new SendAuth.Req();
            // The scope asks for user info, and the state string identifies this login request.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_login";
            api.sendReq(req);

        } else if (id == R.id.btn_logout) {

            logout(new IOnSuccess() {
                @Override
                public void success() {
                    // The stored flag is cleared only after the server confirms, so checkUserInfo
                    // then shows the logged-out section.
                    SharedPreferencesUtil.getInstance(getContext()).setIsWxLogin(false);
                    checkUserInfo();
                }
            });

        } else if (id == R.id.tv_yonghuxieyi){
            // Agreement and privacy pages open through ClickUtil with method WebViewWithoutParams
            // and a JSON config holding a local asset URL; JSONException can only come from
            // building that config.
            try {
                ClickBean clickBean = new ClickBean();
                JSONObject config = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                config.put("url","file:///android_asset/yonghuxieyi.html");
                clickBean.setConfig(config.toString());
                ClickUtil.click(getContext(), clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else if (id == R.id.tv_yinsizhengce){
            try {
                ClickBean clickBean = new ClickBean();
                JSONObject config = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                config.put("url","file:///android_asset/yinsizhengce.html");
                clickBean.setConfig(config.toString());
                ClickUtil.click(getContext(), clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if(id == R.id.ll_yhxy){
            // The ll_yhxy row opens the same asset page as tv_yonghuxieyi, and ll_yszc mirrors
            // tv_yinsizhengce.
            try {
                ClickBean clickBean = new ClickBean();
                JSONObject config = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                config.put("url","file:///android_asset/yonghuxieyi.html");
                clickBean.setConfig(config.toString());
                ClickUtil.click(getContext(), clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if(id == R.id.ll_yszc){
            try {
                ClickBean clickBean = new ClickBean();
                JSONObject config = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                config.put("url","file:///android_asset/yinsizhengce.html");
                clickBean.setConfig(config.toString());
                ClickUtil.click(getContext(), clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if(id == R.id.ll_gywm){
            startActivity(new Intent(getContext(), AboutUsActivity.class));

        } else if(id == R.id.ll_yjfk){
            // Feedback is opened through ClickUtil with the OpenFanKui method and no config.
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("OpenFanKui");
            ClickUtil.click(getContext(), clickBean);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled; it reads the zhuxiao_status extra with false as the
        // default.
        switch (requestCode) {
            case 0: {
                data.getBooleanExtra("zhuxiao_status", false);
            }
            break;
            default:
                break;
        }
    }
}
