/*
 * Receives the login result that the WeChat SDK hands back to the app. onCreate and onNewIntent
 * pass the intent to the IWXAPI, which then calls onReq or onResp. A successful auth response with
 * a code leads to wxLogin. wxLogin posts the code, stores the returned userid and token, and marks
 * the login as a WeChat one. It then passes the account to the callback that IndexActivity holds.
 * The other paths finish the activity at once.
 */
package com.lz.localgamexgw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lz.localgamexgw.activity.Index.IndexActivity;
import com.lz.localgamexgw.bean.UserAccountBean;
import com.lz.localgamexgw.utils.AppManager;
import com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexgw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexgw.utils.RequestFailStausUtil;
import com.lz.localgamexgw.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 微信登录回调：授权成功后用code登录，保存登录信息，再通知IndexActivity里登记的回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent.
     */
    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The false argument tells the SDK not to check the app signature.
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // handleIntent returns false when the intent carries nothing for the SDK. The activity
        // then closes instead of staying empty.
        if (!mApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when the instance is reused.
        setIntent(intent);
        if (!mApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from the other app are not handled and only close the activity.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only a successful auth response is used. Cancelled or denied auth, and other response
        // types, fall through to finish.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            String code = ((SendAuth.Resp) baseResp).code;
            // An empty code is treated like a failure.
            if (!TextUtils.isEmpty(code)) {
                wxLogin(code);
                // Returning here leaves finish to the request callbacks, so the activity stays
                // until the answer arrives.
                return;
            }
        }
        finish();
    }

    /**
     * The answer is like AutoLogin's: userid (kept when empty) and token.
     */
    private void wxLogin(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/WxLogin.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // finish only schedules the close, so WXEntryActivity.this can still serve as the
                // context below.
                finish();
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserAccountBean userAccountBean = new Gson().fromJson(result, UserAccountBean.class);
                if (userAccountBean == null) {
                    return;
                }
                // A nonzero status means the server refused the login. Its msg is shown and
                // nothing is stored.
                if (userAccountBean.getStatus() != 0) {
                    RequestFailStausUtil.handlerRequestErrorStatus(WXEntryActivity.this, result);
                    return;
                }
                SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(WXEntryActivity.this);
                // An empty userid keeps the stored one, but the token is written whatever its
                // value.
                if (!TextUtils.isEmpty(userAccountBean.getUserid())) {
                    sp.setUserid(userAccountBean.getUserid());
                }
                sp.setToken(userAccountBean.getToken());
                sp.setIsWxLogin(true);
                // If IndexActivity is not running or has no callback set, the login is still saved
                // but no screen is told.
                Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                if (activity != null && ((IndexActivity) activity).getiOnWxLoginOrBind() != null) {
                    ((IndexActivity) activity).getiOnWxLoginOrBind().onBindOrLoginResult(userAccountBean);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                finish();
                // This toast goes through the top activity, because this activity has already been
                // finished.
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }
}
