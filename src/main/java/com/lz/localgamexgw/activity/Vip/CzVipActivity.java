/*
 * Runs the VIP purchase screen: it loads up to three purchasable items into three item views,
 * shows the user's current VIP status, and starts a WeChat payment for the selected item. Loading
 * items, querying status and creating the order are all form posts through HttpUtil, and their
 * callbacks update this activity's views and fields. The selected item is held in
 * mFrameCurrentSelect, which the open button reads. When IndexActivity reports show_pay_confirm as
 * "1", payment first requires the agreement checkbox and a ConfirmPayView overlay before the order
 * runnable runs. Login and confirmation panels share the float frame, and a pay-success callback
 * registered on IndexActivity marks the user VIP and finishes the screen.
 */
package com.lz.localgamexgw.activity.Vip;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.BaseActivity;
import com.lz.localgamexgw.activity.Index.IndexActivity;
import com.lz.localgamexgw.bean.ClickBean;
import com.lz.localgamexgw.bean.VipInfoBean;
import com.lz.localgamexgw.bean.VipWaresBean;
import com.lz.localgamexgw.bean.WxPayCreateOrderBean;
import com.lz.localgamexgw.interfac.IOnPaySuccess;
import com.lz.localgamexgw.interfac.IOnSuccess;
import com.lz.localgamexgw.utils.AccountManager;
import com.lz.localgamexgw.utils.ApkFile;
import com.lz.localgamexgw.utils.AppManager;
import com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexgw.utils.ClickUtil;
import com.lz.localgamexgw.utils.CzVipManager;
import com.lz.localgamexgw.utils.FloatShowUtil;
import com.lz.localgamexgw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexgw.utils.RequestFailStausUtil;
import com.lz.localgamexgw.utils.ScreenUtils;
import com.lz.localgamexgw.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexgw.utils.ToastUtils;
import com.lz.localgamexgw.view.CheckBoxView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值会员
 */
public class CzVipActivity extends BaseActivity {
    private int mIntScreenWidth;//屏幕宽度

    /**
     * Null when nothing is selected, including after a tap on an item that cannot be bought; the
     * open button does nothing while it is null.
     */
    private CzVipWaresView mFrameCurrentSelect;//当前选择的商品
    private CzVipWaresView mFrameCz1;//充值商品1
    private CzVipWaresView mFrameCz2;//充值商品2
    private CzVipWaresView mFrameCz3;//充值商品3

    /**
     * Spacers before items 2 and 3; they are hidden together with those items when fewer wares are
     * returned.
     */
    private View mViewCzJianGe2;
    private View mViewCzJianGe3;

    private FrameLayout mFrameFloat;//浮层
    /**
     * Set from the latest successful ware response; only its first three entries are ever shown.
     */
    private List<VipWaresBean.ItemsBean> mListWares;//VIP商品列表

    /**
     * Copied from IndexActivity in initView; it stays null if that activity is not found, which
     * selects the no-confirmation layout.
     */
    private String mStringShow_pay_confirm;//是否需要提示支付
    private LinearLayout mLinearNeedConfirmArea;//需要提示支付相关布局
    private LinearLayout mLinearNotConfirm;//不需要提示支付的布局
    private CheckBoxView cb_xieyi;//服务协议
    /**
     * Blocks a second order while one is in flight; set when a request starts, and cleared on
     * failure or 3000 ms after a response.
     */
    private boolean isCreateOrder;
    private TextView mTextVipInfo;//是否开通VIP的文本


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_czvip);

        initView();
    }

    /**
     * Main-looper handler used only to schedule the isCreateOrder reset; its pending messages are
     * cleared in finish.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    private void initView() {
        ScreenUtils.hideSystemUI(this);
        //沉浸式状态栏
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        mIntScreenWidth = ScreenUtils.getScreenWidth(this);

        //返回
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        //客服
        findViewById(R.id.ll_kefu).setOnClickListener(mClickListener);

        //是否开通VIP
        mTextVipInfo = findViewById(R.id.tv_vip_info);


        //充值金额
        mFrameCz1 = findViewById(R.id.fl_cz1);
        mFrameCz2 = findViewById(R.id.fl_cz2);
        mFrameCz3 = findViewById(R.id.fl_cz3);
        // The three item views and the buttons share mClickListener, and onPageViewClick tells
        // them apart by view id.
        mFrameCz1.setOnClickListener(mClickListener);
        mFrameCz2.setOnClickListener(mClickListener);
        mFrameCz3.setOnClickListener(mClickListener);
        mViewCzJianGe2 = findViewById(R.id.view_cz_jiange2);
        mViewCzJianGe3 = findViewById(R.id.view_cz_jiange3);
        //开通  开通会员
        findViewById(R.id.btnKaiTong).setOnClickListener(mClickListener);

        //浮层处理
        mFrameFloat = findViewById(R.id.fl_float);

        //获取VIP数据
        getVipWares();

        //不需要提示支付确认相关
        mLinearNotConfirm = findViewById(R.id.ll_not_confirm_area);
        //协议相关的控件
        TextView tvHuiyuanxieyi = findViewById(R.id.tv_huiyuanxieyi);
        TextView tvYonghuxieyi = findViewById(R.id.tv_yonghuxieyi);
        tvHuiyuanxieyi.setOnClickListener(mClickListener);
        tvYonghuxieyi.setOnClickListener(mClickListener);

        //需要提示支付确认相关的的控件
        mLinearNeedConfirmArea = findViewById(R.id.ll_need_confirm_area);
        cb_xieyi = findViewById(R.id.cb_xieyi);
        findViewById(R.id.tv_huiyuanxieyi_confirm).setOnClickListener(mClickListener);

        //判断什么情况下显示是否需要确认相关的布局区域
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        // The confirm flag is read from the running IndexActivity through AppManager, not passed
        // in with the launch.
        if (activity!=null){
            mStringShow_pay_confirm = ((IndexActivity)activity).getmStringShow_pay_confirm();
        }

        // Only the exact string "1" shows the checkbox and confirm area; null, "0" or any other
        // value shows the plain agreement links.
        if ("1".equals(mStringShow_pay_confirm)) {
            //需要支付确认区域
            mLinearNeedConfirmArea.setVisibility(View.VISIBLE);
            mLinearNotConfirm.setVisibility(View.GONE);
        } else {
            //其他, 不需要支付确认区域
            mLinearNeedConfirmArea.setVisibility(View.GONE);
            mLinearNotConfirm.setVisibility(View.VISIBLE);
        }


        //如果登录了微信通过接口可以查是否开通了还是没有开通的
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(this);
        // Without a WeChat login there is no account to query, so the status text is set locally.
        if (sp.getIsWxLogin()) {
            getUserVipData();
        } else {
            //没有登录微信
            mTextVipInfo.setText("还没开通");
        }

    }


    //获取用户的会员数据
    private void getUserVipData() {

        // Posts action=getUserVipInfo; in the response, status 0 means success and isvip "1" means
        // an active membership.
        HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("action", "getUserVipInfo");

        HttpUtil.getInstance().postFormRequest(this, "https://app.vipgame.example//miniapp/com/vip/vip.ashx"
                , extraParams, "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }

                        VipInfoBean bean = mGson.fromJson(result, VipInfoBean.class);
                        // The local VIP flag is rewritten on every successful query, so a lapsed
                        // membership is switched off as well as on.
                        if (bean.getStatus() == 0) {
                            //是否VIP
                            String isvip = bean.getIsvip();
                            //设置本地状态
                            SharedPreferencesUtil.getInstance(CzVipActivity.this).setIsVip("1".equals(isvip));

                            if ("1".equals(isvip)) {

                                //展示到期时间
                                String expire_date = bean.getExpire_date();
                                // The expiry date goes through Html.fromHtml so that only the date
                                // is drawn in the highlight colour.
                                mTextVipInfo.setText(Html.fromHtml("有效期: <font color=#dc7027>" + expire_date + "</font>"));

                            } else {
                                mTextVipInfo.setText("还没开通");
                            }
                        }else {
                            // A non-zero status is passed, with the raw response text, to the
                            // shared error handler.
                            RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this, result);
                        }
                    }

                    // A network failure leaves the status text as it was.
                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }
                });


    }


    //获取VIP商品列表
    private void getVipWares() {
        // Posts action=getVipWares and maps the returned items onto the three fixed item views.
        HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("action", "getVipWares");

        HttpUtil.getInstance().postFormRequest(this, "https://app.vipgame.example//miniapp/com/vip/vip.ashx"
                , extraParams, "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }

                        VipWaresBean bean = mGson.fromJson(result, VipWaresBean.class);

                        if (bean == null) {
                            return;
                        }
                        if (bean.getStatus() == 0) {
                            mListWares = bean.getItems();

                            // Case trace: 1 item hides views 2 and 3 and both spacers; 2 items
                            // hide view 3 and its spacer; 3 or more fill all three views and
                            // ignore the rest. An empty or missing list returns before any default
                            // selection is made.
                            if (mListWares == null || mListWares.size() <= 0) {
                                return;
                            } else if (mListWares.size() == 1) {
                                mFrameCz2.setVisibility(View.GONE);
                                mFrameCz3.setVisibility(View.GONE);

                                mViewCzJianGe2.setVisibility(View.GONE);
                                mViewCzJianGe3.setVisibility(View.GONE);

                                mFrameCz1.setWaresBean(mListWares.get(0));
                            } else if (mListWares.size() == 2) {
                                mFrameCz3.setVisibility(View.GONE);
                                mViewCzJianGe3.setVisibility(View.GONE);

                                mFrameCz1.setWaresBean(mListWares.get(0));
                                mFrameCz2.setWaresBean(mListWares.get(1));
                            } else {
                                mFrameCz1.setWaresBean(mListWares.get(0));
                                mFrameCz2.setWaresBean(mListWares.get(1));
                                mFrameCz3.setWaresBean(mListWares.get(2));
                            }

                            //默认选择第一个
                            if (mFrameCurrentSelect == null) {
                                // performClick goes through onPageViewClick, so item 1 is selected
                                // under the same unselect, select and can-buy rules as a user tap;
                                // if item 1 has canbuy "0", nothing ends up selected.
                                mFrameCz1.performClick();
                            }
                        }else {
                            RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this, result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }
                });
    }


    //选中某一个VIP充值的商品
    private void setWaresItemSelected(CzVipWaresView czVipWaresView) {


        //不可购买直接返回
        if ("0".equals(czVipWaresView.getWaresBean().getCanbuy())) {
            // Items with canbuy "0" never become the selection. The click handler has already
            // cleared the old selection, so a tap on such an item leaves nothing selected.
            return;
        }

        // Checking the view and storing it here makes it the item the open button will pay for.
        czVipWaresView.setChecked(true);
        mFrameCurrentSelect = czVipWaresView;
    }

    /**
     * Clears both the view's checked state and the selection field; called before each new
     * selection so that at most one item view is checked.
     */
    private void setWaresItemUnSelect(CzVipWaresView czVipWaresView) {
        czVipWaresView.setChecked(false);
        mFrameCurrentSelect = null;
    }


    @Override
    public void finish() {
        // The activity is finished first. After that, the pending isCreateOrder reset is dropped
        // and the pay callback registered in CzVipManager may be fired.
        super.finish();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        // The callback fires whenever AccountManager reports that VIP can be used and a callback
        // is registered, so it runs on any exit in that state, not only after a payment made here.
        if (AccountManager.getInstance(this).canUseVip() && CzVipManager.getInstance().getmOnPaySuccess() != null) {

            CzVipManager.getInstance().getmOnPaySuccess().onSuccess();
        }


    }

    @Override
    protected void onPageViewClick(View view) {
        // Clicks rejected by mAntiShake are dropped before any branch runs.
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_back) {
            //返回
            finish();
        } else if (id == R.id.ll_kefu) {
            // Both the customer-service button and the open button require package com.tencent.mm
            // to be installed, and they stop with a toast if it is not.
            if (!ApkFile.isAPKinstall(this, "com.tencent.mm")) {
                ToastUtils.showShortToast(this, "您的设备未安装微信客户端");
                return;
            }

            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("OpenWxfk");//打开微信客服
            ClickUtil.click(this, clickBean);

        } else if (id == R.id.fl_cz1) {
            //充值金额
            if (mFrameCurrentSelect != null) {
                // Each item branch clears the old selection before trying the new one, so a failed
                // select leaves the selection empty rather than stale.
                setWaresItemUnSelect(mFrameCurrentSelect);
            }

            setWaresItemSelected(mFrameCz1);
        } else if (id == R.id.fl_cz2) {
            //充值金额
            if (mFrameCurrentSelect != null) {
                setWaresItemUnSelect(mFrameCurrentSelect);
            }
            setWaresItemSelected(mFrameCz2);

        } else if (id == R.id.fl_cz3) {
            //充值金额
            if (mFrameCurrentSelect != null) {
                setWaresItemUnSelect(mFrameCurrentSelect);
            }

            setWaresItemSelected(mFrameCz3);
        } else if (id == R.id.tv_huiyuanxieyi || id == R.id.tv_huiyuanxieyi_confirm) {

            //会员服务协议
            try {
                // Uses method "WebView" with a JSON config holding the url; the user agreement
                // below instead uses "WebViewWithoutParams" with a bundled asset page.
                ClickBean clickBean = new ClickBean();
                JSONObject jsonObject = new JSONObject();
                clickBean.setMethod("WebView");
                jsonObject.put("url", "https://app.vipgame.example//miniapp/com/page/vip_fwxy.aspx");
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(this, clickBean);
            } catch (JSONException e) {
                // If building the JSON fails, the stack trace is printed and no page opens.
                e.printStackTrace();
            }

        } else if (id == R.id.tv_yonghuxieyi) {
            //用户服务协议
            try {
                ClickBean clickBean = new ClickBean();
                JSONObject jsonObject = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");

                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(this, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (id == R.id.btnKaiTong) {
            //开通
            if (!ApkFile.isAPKinstall(this, "com.tencent.mm")) {
                ToastUtils.showShortToast(this, "您的设备未安装微信客户端");
                return;
            }

            // A null selection means either the wares have not loaded or the tapped item was not
            // buyable.
            if (mFrameCurrentSelect == null) {
                return;
            }

            //判断是否登录 微信 没有登录弹出登录面板来
            SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(this);
            // When the user is not logged in, a LoginVipView is shown in the float frame and
            // payment stops here. After login succeeds, the frame is closed and VIP status
            // refreshed, and the user must tap open again.
            if (!sp.getIsWxLogin()) {
                LoginVipView loginVipView = new LoginVipView(this, new IOnSuccess() {
                    @Override
                    public void success() {
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();
                        //获取用户的VIP数据 看是否一开通
                        getUserVipData();
                    }
                });

                FloatShowUtil.ShowFC(mFrameFloat, loginVipView);
                return;
            }

            //获取当前商品信息
            VipWaresBean.ItemsBean itemsBean = mFrameCurrentSelect.getWaresBean();
            if (itemsBean == null) {
                return;
            }
            //不可购买时提示原因
            if ("0".equals(itemsBean.getCanbuy())) {

                // The buy message is URL-decoded before it is shown; an empty message returns
                // without a toast.
                String strBuystg = itemsBean.getBuymsg();
                if (!TextUtils.isEmpty(strBuystg)) {
                    ToastUtils.showShortToast(URLDecoder.decode(strBuystg));
                }
                return;
            }


            // Wrapped in a Runnable so the same order flow can run either directly or from the
            // ConfirmPayView callback.
            Runnable runnablePlay = new Runnable() {
                @Override
                public void run() {

                    // Repeated taps or confirmations while a request is in flight return here.
                    if (isCreateOrder) {
                        return;
                    }

                    isCreateOrder = true;
                    HashMap<String, String> extraParams = new HashMap<>();
                    // Only the ware id is sent; the fields needed for payment come back in the
                    // response's orderData.
                    extraParams.put("waresid", itemsBean.getWaresid());

                    //创建订单
                    HttpUtil.getInstance().postFormRequest(CzVipActivity.this, "https://app.vipgame.example//miniapp/com/vip/pay/wx/createOrder.ashx"
                            , extraParams, "", new HttpUtil.DataCallBack() {
                                @Override
                                public void requestSuccess(String result) throws Exception {
                                    // The 3000 ms reset is scheduled before any parsing, so every
                                    // successful response, including empty or error ones,
                                    // re-enables ordering after that delay.
                                    if (mHandler != null) {

                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                isCreateOrder = false;
                                            }
                                        }, 3000);
                                    }


                                    if (TextUtils.isEmpty(result)) {
                                        return;
                                    }

                                    WxPayCreateOrderBean bean = mGson.fromJson(result, WxPayCreateOrderBean.class);

                                    if (bean == null) {
                                        return;
                                    }

                                    if (bean.getStatus() == 0) {

                                        WxPayCreateOrderBean.OrderDataBean orderDataBean = bean.getOrderData();
                                        if (orderDataBean == null) {
                                            return;
                                        }

                                        String strAppId = orderDataBean.getAppid();
                                        String strPartnerId = orderDataBean.getPartnerid();
                                        String strPrepayId = orderDataBean.getPrepayid();
                                        String strPackage = orderDataBean.getPackagevalue();
                                        String strNonceStr = orderDataBean.getNoncestr();
                                        String strTimeStamp = orderDataBean.getTimestamp();
                                        String strSign = orderDataBean.getSign();
                                        String strOrderId = orderDataBean.getOrderid();


                                        // All eight fields must be non-empty, or the payment is
                                        // not started; ordering is still re-enabled by the delayed
                                        // reset.
                                        if (TextUtils.isEmpty(strAppId) || TextUtils.isEmpty(strPartnerId) || TextUtils.isEmpty(strPrepayId) || TextUtils.isEmpty(strPackage) || TextUtils.isEmpty(strNonceStr)
                                                || TextUtils.isEmpty(strTimeStamp) || TextUtils.isEmpty(strSign) || TextUtils.isEmpty(strOrderId)) {
                                            return;
                                        }

                                        // The SDK instance is created and registered with the
                                        // appid from the order response, not with a fixed id.
                                        IWXAPI api = WXAPIFactory.createWXAPI(CzVipActivity.this, strAppId, false);
                                        api.registerApp(strAppId);

                                        PayReq payReq = new PayReq();

                                        payReq.appId = strAppId;
                                        payReq.partnerId = strPartnerId;
                                        // prepayId, packageValue and sign are URL-decoded; the
                                        // other fields are passed on as received.
                                        payReq.prepayId = URLDecoder.decode(strPrepayId);
                                        payReq.packageValue = URLDecoder.decode(strPackage);
                                        payReq.nonceStr = strNonceStr;
                                        payReq.timeStamp = strTimeStamp;
                                        payReq.sign = URLDecoder.decode(strSign);
                                        //订单标识
                                        payReq.extData = strOrderId;
                                        api.sendReq(payReq);

                                        //支付成功的回调
                                        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                                        // The success callback is stored on IndexActivity, so it
                                        // is registered only when that activity is found;
                                        // otherwise the payment request is still sent but no
                                        // callback is set.
                                        if (activity != null) {

                                            ((IndexActivity) activity).setiOnPaySuccess(new IOnPaySuccess() {
                                                @Override
                                                public void onSuccess() {
                                                    ToastUtils.showShortToast("VIP升级成功，已开启无限畅玩");

                                                    //设置成VIP状态
                                                    SharedPreferencesUtil.getInstance(CzVipActivity.this).setIsVip(true);

                                                    // Finishing runs the override above, which clears
                                                    // the handler and may also call the callback held by
                                                    // CzVipManager.
                                                    finish();

                                                }
                                            });

                                        }


                                    }else {
                                        RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this, result);
                                    }
                                }

                                @Override
                                public void requestFailure(Request request, IOException e) {
                                    // A network failure clears the flag immediately, so the user
                                    // can retry without waiting for the delay.
                                    isCreateOrder = false;
                                }
                            });
                }
            };


            //判断是否需要显示支付确认
            if ("1".equals(mStringShow_pay_confirm)) {
                //检查是否已同意协议

                if (!cb_xieyi.isChecked()) {
                    // With confirmation on, the agreement box must be checked before the overlay
                    // appears.
                    ToastUtils.showShortToast("请先同意会员服务协议");
                    return;
                }

                //订单金额
                String strNPrice = itemsBean.getNprice();
                // Price and name are URL-decoded for display; missing values become empty strings,
                // so the overlay never receives null.
                if (!TextUtils.isEmpty(strNPrice)) {
                    strNPrice = URLDecoder.decode(strNPrice);
                } else {
                    strNPrice = "";
                }

                String strName = itemsBean.getWaresname();
                if (!TextUtils.isEmpty(strName)) {
                    strName = URLDecoder.decode(strName);
                } else {
                    strName = "";
                }

                // Confirming in the overlay runs the order flow and then closes the overlay, which
                // hides and clears mFrameFloat.
                ConfirmPayView confirmPayView = new ConfirmPayView(CzVipActivity.this, strNPrice, strName, new IOnSuccess() {
                    @Override
                    public void success() {
                        runnablePlay.run();
                    }
                });

                FloatShowUtil.ShowFC(mFrameFloat, confirmPayView);
            } else {
                // With confirmation off, the order starts at once, without the agreement check.
                runnablePlay.run();
            }
        }
    }
}
