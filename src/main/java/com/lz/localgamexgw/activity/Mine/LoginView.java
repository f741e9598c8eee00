/*
 * A floating login panel, inflated from view_login_float into this FrameLayout, that signs the
 * user in with WeChat. Tapping login requires the agreement checkbox and an installed WeChat
 * client. It then registers a callback on the running IndexActivity and sends a WeChat SendAuth
 * request. When that callback later delivers the account result, the login flag is saved, the
 * panel closes through the close button and the IOnSuccess from the constructor is notified. The
 * close button hides and empties the parent container, and the two agreement links open bundled
 * HTML pages through ClickUtil.
 */
package com.lz.localgamexgw.activity.Mine;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.Index.IndexActivity;
import com.lz.localgamexgw.bean.ClickBean;
import com.lz.localgamexgw.bean.UserAccountBean;
import com.lz.localgamexgw.interfac.CustClickListener;
import com.lz.localgamexgw.interfac.IOnSuccess;
import com.lz.localgamexgw.interfac.IOnWxLoginOrBind;
import com.lz.localgamexgw.utils.ApkFile;
import com.lz.localgamexgw.utils.AppManager;
import com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexgw.utils.ClickUtil;
import com.lz.localgamexgw.utils.ScreenUtils;
import com.lz.localgamexgw.utils.ShakeUtils.AntiShake;
import com.lz.localgamexgw.utils.ToastUtils;
import com.lz.localgamexgw.view.CheckBoxView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginView extends FrameLayout {

    private ImageView ivClose;
    private CheckBoxView cb_xieyi;
    private IOnSuccess loginSuccess;

    /**
     * The only constructor that sets loginSuccess; it chains to the three-argument constructor
     * with null attributes, which builds the views first.
     */
    public LoginView(Context context, IOnSuccess success) {
        this(context, null, 0);
        this.loginSuccess = success;
    }

    public LoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without a parent and then added with MATCH_PARENT on both sides, so the panel
        // fills this layout.
        View rootView = View.inflate(context, R.layout.view_login_float, null);
        addView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Created before any listener is attached, since every click passes through
        // mAntiShake.check.
        mAntiShake = new AntiShake();
        ivClose = (ImageView) rootView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(mClickListener);
        rootView.findViewById(R.id.tv_login).setOnClickListener(mClickListener);
        cb_xieyi = (CheckBoxView) rootView.findViewById(R.id.cb_xieyi);
        TextView tv_yonghuxieyi = (TextView) rootView.findViewById(R.id.tv_yonghuxieyi);
        TextView tv_yinsizhengce = (TextView) rootView.findViewById(R.id.tv_yinsizhengce);
        tv_yonghuxieyi.setOnClickListener(mClickListener);
        tv_yinsizhengce.setOnClickListener(mClickListener);

    }

    /**
     * Converts a design size through ScreenUtils.getFitScreenSizeDp2Px, using this view's context.
     */
    public int scaleSize(float size) {
        return ScreenUtils.getFitScreenSizeDp2Px(getContext(), size);
    }

    public AntiShake mAntiShake;

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    /**
     * Every click arrives here via mClickListener; a true mAntiShake.check result drops the click.
     */
    private void onPageViewClick(View view) {
        if (mAntiShake.check(view)){
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_close) {
            // Closing acts on the parent container: it is hidden and all its children, this panel
            // included, are removed. With no parent, nothing happens.
            ViewGroup parent = (ViewGroup) getParent();
            if (null != parent) {
                parent.setVisibility(GONE);
                parent.removeAllViews();
            }
            return;
        }
        if (id == R.id.tv_login) {
            // Order matters: the agreement is checked first, then the package, so with the box
            // unchecked no request is sent to WeChat.
            boolean checked = cb_xieyi.isChecked();
            if (!checked) {
                ToastUtils.showShortToast(getContext(), "请先勾选同意用户协议与隐私政策");
                return;
            }
            if (!ApkFile.isAPKinstall(getContext(), "com.tencent.mm")) {
                ToastUtils.showShortToast(getContext(), "您的设备未安装微信客户端");
                return;
            }
            // The callback is stored on IndexActivity only if AppManager still holds one. If it
            // does not, the auth request is still sent, but nothing here reacts to its result.
            Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
            if (activity != null) {
                ((IndexActivity) activity).setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                        SharedPreferencesUtil preferencesUtil = SharedPreferencesUtil.getInstance(getContext());
                        preferencesUtil.setIsWxLogin(true);
                        // Triggers the close button's click to dismiss the panel, then notifies
                        // loginSuccess if one was given.
                        ivClose.performClick();
                        if (loginSuccess!= null){
                            loginSuccess.success();
                        }
                    }
                });
            }

            // A second install check, this time through the WeChat SDK, after the package-name
            // check above.
            IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID", false);
            api.registerApp("YOUR_WX_APP_ID");
            boolean wxAppInstalled = api.isWXAppInstalled();
            if (!wxAppInstalled) {
                ToastUtils.showShortToast(getContext(), "您的设备未安装微信客户端");
                return;
            }
            final SendAuth.Req req = new SendAuth.Req();
            // The snsapi_userinfo scope asks WeChat for the user's profile, and the state string
            // is returned unchanged in WeChat's response.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_login";
            api.sendReq(req);
            return;
        }
        if (id == R.id.tv_yonghuxieyi) {
            try {
                ClickBean clickBean = new ClickBean();
                JSONObject jsonObject = new JSONObject();
                // Both agreement links use the same WebViewWithoutParams action. They differ only
                // in the bundled asset page, which is given as the url entry of the JSON config.
                clickBean.setMethod("WebViewWithoutParams");
                jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(getContext(),clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        if (id == R.id.tv_yinsizhengce) {
            try {
                ClickBean clickBean = new ClickBean();
                JSONObject jsonObject = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                jsonObject.put("url", "file:///android_asset/yinsizhengce.html");
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(getContext(),clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
    }
}
