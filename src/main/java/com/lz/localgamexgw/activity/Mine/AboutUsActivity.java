/*
 * Shows the app's name, installed version and a company and filing line, and lets the user go
 * back, check for updates, dispatch the "OpenWxfk" click action, or open the filing site in a
 * browser. initView fills the views once, using SharedPreferencesUtil and the package manager, and
 * stores the installed version name in mStringVersionName. Every click goes through
 * onPageViewClick. An update check posts a form request and compares the server's version name
 * with that stored value. mBooleanIsVersionCheck stops a second check from starting until the
 * first one's callback runs.
 */
package com.lz.localgamexgw.activity.Mine;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.BaseActivity;
import com.lz.localgamexgw.bean.ClickBean;
import com.lz.localgamexgw.bean.VersionCheckBean;
import com.lz.localgamexgw.utils.ApkFile;
import com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexgw.utils.ClickUtil;
import com.lz.localgamexgw.utils.DialogUtil;
import com.lz.localgamexgw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexgw.utils.RequestFailStausUtil;
import com.lz.localgamexgw.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexgw.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    /**
     * True from the moment an update request is sent until either of its callbacks runs; while it
     * is set, versionCheckWxcs returns at once, so repeated taps send only one request.
     */
    private boolean mBooleanIsVersionCheck;
    /**
     * Installed versionName read in initView; it stays null if the package lookup throws, and then
     * no server version can equal it, so the update dialog is offered.
     */
    private String mStringVersionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
    }

    private void initView() {
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.transparent));
        StatusBarUtils.setStatusBarFontColor(this, true);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);

        TextView textAppName = (TextView) findViewById(R.id.tv_app_name);
        textAppName.setText(SharedPreferencesUtil.getInstance(this).getAppName());
        TextView textAppVersion = (TextView) findViewById(R.id.tv_app_version);
        try {
            // If this lookup throws, the catch leaves the version text at its layout default and
            // mStringVersionName null.
            PackageInfo pack = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            mStringVersionName = pack.versionName;
            textAppVersion.setText("V" + mStringVersionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((FrameLayout)findViewById(R.id.fl_check_version)).setOnClickListener(mClickListener);
        ((FrameLayout)findViewById(R.id.fl_kefu)).setOnClickListener(mClickListener);
        TextView textBeian = (TextView) findViewById(R.id.tv_beian);
        // Builds two lines: for company "X" the first reads "X（版权所有）" and the filing label and
        // number follow on the next line; the text view is also clickable to open the filing site.
        textBeian.setText(SharedPreferencesUtil.getInstance(this).getAppCompany() + "（版权所有）\nAPP备案号：" + BeiAnString);
        textBeian.setOnClickListener(mClickListener);
    }

    private static final String BeiAnString = "浙ICP备20005722号-52A";

    @Override
    protected void onPageViewClick(View view) {
        // A true result from mAntiShake.check drops the click before any id is examined.
        if (mAntiShake.check(view)){
            return;
        }
        int id = view.getId();
        // There is no return after finish(), so control falls through the remaining id checks,
        // none of which match the back button.
        if (id == R.id.iv_back) {
            finish();
        }
        if (id == R.id.fl_check_version){
            //检查版本
            versionCheckWxcs();
            return;
        }
        if (id == R.id.fl_kefu){
            //客服微信
            if (!ApkFile.isAPKinstall(this, "com.tencent.mm")) {
                ToastUtils.showShortToast(this, "您的设备未安装微信客户端");
                return;
            }
            // Reached only when the WeChat package is found by package name; ClickUtil performs
            // the action named by the method string.
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("OpenWxfk");
            ClickUtil.click(this, clickBean);
            return;
        }
        if (id == R.id.tv_beian){
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("Browser");
            clickBean.setUrl("https://beian.miit.gov.cn/");
            ClickUtil.click(this, clickBean);
            return;
        }
    }

    /**
     * 检查版本
     */
    public void versionCheckWxcs() {
        // Only one check runs at a time; the flag is cleared in both callbacks.
        if (mBooleanIsVersionCheck) {
            return;
        }
        mBooleanIsVersionCheck = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "versionCheck");
        HttpUtil.getInstance().postFormRequest(this, "https://app.gamehost.example//webservice/base/VersionCheck.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // The flag is cleared before anything else, so any early return or a parse
                // exception below still allows another check.
                mBooleanIsVersionCheck = false;
                if (TextUtils.isEmpty(result)) {
                    //请求数据失败!
                    return;
                }
                VersionCheckBean versionCheckBean = mGson.fromJson(result, VersionCheckBean.class);
                if (null == versionCheckBean) {
                    //数据解析异常
                    return;
                }
                int status = versionCheckBean.getStatus();
                // Any non-zero status is a business error, and the raw response text is handed to
                // RequestFailStausUtil to handle.
                if (status != 0) {
                    //业务访问失败
                    RequestFailStausUtil.handlerRequestErrorStatus(AboutUsActivity.this, result);
                    return;
                }

                String versionname = versionCheckBean.getVersionname();
                versionCheckBean.getForceupdate();
                String note = versionCheckBean.getNote();
                String url = versionCheckBean.getUrl();
                String dloadtype = versionCheckBean.getDloadtype();
                // Only an exact string match counts as up to date. Server "2.1" against installed
                // "2.1" shows the toast, while "2.2", or an empty server version, falls through to
                // the update dialog.
                if (!TextUtils.isEmpty(versionname) && versionname.equals(mStringVersionName)) {
                    ToastUtils.showShortToast(AboutUsActivity.this, "当前已是最新版本");
                    return;
                }
                // Any other reply opens the update dialog with the server's version name, note,
                // download URL and download type.
                DialogUtil.getInstance().showUpdataVersionDialog(AboutUsActivity.this, "1", versionname, note, url, dloadtype);
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure also clears the flag, so the user can retry after the toast.
                mBooleanIsVersionCheck = false;
                //请求失败
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }
}
