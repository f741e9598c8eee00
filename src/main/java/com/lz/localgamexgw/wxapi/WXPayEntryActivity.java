/*
 * Receives the payment result that the SDK hands back. For a successful payment it calls the
 * pay-success callback held by a running IndexActivity. Intents are handled the same way as in the
 * login entry. An intent the SDK does not recognise, a request, or a response closes the activity
 * right away.
 */
package com.lz.localgamexgw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lz.localgamexgw.activity.Index.IndexActivity;
import com.lz.localgamexgw.utils.AppManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调：支付成功时通知IndexActivity里登记的回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        if (!mApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!mApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Checking the type keeps a non-payment response from counting as a paid order. A
        // cancelled or failed payment only closes the activity.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
            if (activity != null && ((IndexActivity) activity).getiOnPaySuccess() != null) {
                ((IndexActivity) activity).getiOnPaySuccess().onSuccess();
            }
        }
        // Finishes whether or not a callback was found, so this screen does not stay open.
        finish();
    }
}
