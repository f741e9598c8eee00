/*
 * Shows the user's profile page and keeps it in step with login state. onResume calls
 * checkUserInfo, which reads the stored WeChat-login flag and either sends two form POSTs (VIP
 * info, then avatar and nickname) whose callbacks fill the widgets, or resets the widgets to
 * logged-out texts. Click handlers set in onCreate open the share or login overlay in the fl_float
 * container, the account screen, or the VIP purchase screen. A successful login and a returned
 * result carrying zhuxiao_status both call checkUserInfo again. The view fields are assigned in
 * onCreate, which runs before onResume, so they are set by the time checkUserInfo reads them.
 */
package com.lz.localgamexgw.activity.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.BaseActivity;
import com.lz.localgamexgw.activity.Vip.CzVipActivity;
import com.lz.localgamexgw.bean.UserInfoBean;
import com.lz.localgamexgw.bean.VipInfoBean;
import com.lz.localgamexgw.interfac.CustClickListener;
import com.lz.localgamexgw.interfac.IOnSuccess;
import com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexgw.utils.FloatShowUtil;
import com.lz.localgamexgw.utils.GlideUtils.GlideUtil;
import com.lz.localgamexgw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexgw.utils.RequestFailStausUtil;
import com.lz.localgamexgw.utils.ScreenUtils;
import com.lz.localgamexgw.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexgw.utils.UnicodeUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 我的
 */
public class MineActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mine);

        ScreenUtils.hideSystemUI(this);

        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);


        mImageUserHead = findViewById(R.id.iv_user_head);
        mTextNickName = findViewById(R.id.tv_user_nick);
        tvLoginDes = findViewById(R.id.tv_login_des);

        mTextVipTitle = findViewById(R.id.tv_vip_title);
        mTextVipInfo = findViewById(R.id.tv_vip_info);
        mTextVipBtn = findViewById(R.id.tv_vip_btn);

        View ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // A true result from mAntiShake.check makes this tap do nothing, so the activity
                // is not finished by it.
                if(mAntiShake.check(v)){
                    return;
                }
                MineActivity.this.finish();
            }
        });

        // 分享
        findViewById(R.id.iv_share).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                ShareFloatView shareView = new ShareFloatView(MineActivity.this);
                ViewGroup frameLayout = findViewById(R.id.fl_float);
                FloatShowUtil.ShowFC(frameLayout, shareView);
            }
        });

        View iv_sz = findViewById(R.id.iv_sz);
        iv_sz.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                Intent intent = new Intent(MineActivity.this, AccountActivity.class);
                MineActivity.this.startActivity(intent);
            }
        });

        View ll_uinfo = findViewById(R.id.ll_uinfo);
        ll_uinfo.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // 如果已经登录了直接跳设置页面
                if(SharedPreferencesUtil.getInstance(MineActivity.this).getIsWxLogin()){
                    // Reuses the iv_sz listener so a logged-in tap on the profile row opens
                    // AccountActivity exactly as the settings icon does.
                    iv_sz.performClick();
                }else{

                    // The success callback re-runs checkUserInfo, so the header and VIP card
                    // switch to the logged-in data without waiting for the next onResume.
                    LoginView loginView = new LoginView(MineActivity.this, new IOnSuccess() {
                        @Override
                        public void success() {
                            checkUserInfo();
                        }
                    });
                    // The same fl_float container also hosts the share overlay, and
                    // ShareFloatView's close clears every child of its parent.
                    ViewGroup frameLayout = findViewById(R.id.fl_float);
                    FloatShowUtil.ShowFC(frameLayout, loginView);
                }
            }
        });

        // 去开通vip
        View llVip = findViewById(R.id.fl_vip);
        llVip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                Intent intent = new Intent(MineActivity.this, CzVipActivity.class);
                MineActivity.this.startActivity(intent);
            }
        });

    }

    /**
     * Assigned in onCreate and written by checkUserInfo and both request callbacks.
     */
    private ImageView mImageUserHead;
    private TextView mTextNickName, tvLoginDes, mTextVipTitle, mTextVipInfo, mTextVipBtn;

    /**
     * Left empty because every clickable view here has its own CustClickListener.
     */
    @Override
    protected void onPageViewClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // 检测登录状态
        checkUserInfo();
    }

    /**
     * 检测是否已经登录了
     */
    public void checkUserInfo() {

        // The stored login flag alone decides the branch; nothing is fetched when it is false.
        boolean wxLogin = SharedPreferencesUtil.getInstance(this).getIsWxLogin();
        if (wxLogin) {
            // 获取vip信息
            getUserVipData();
            // 获取用户头像 昵称
            getUserData();
        } else {
            // The logged-out branch resets the avatar, nickname and subtitle, and the VIP card to
            // its offer.
            mImageUserHead.setImageResource(R.mipmap.mrtx);
            mTextNickName.setText("点击登录");
            tvLoginDes.setText("登录体验更顺畅");
            mTextVipTitle.setText("开通尊享VIP权益");
            mTextVipInfo.setText("限时特惠 立即开通");
            mTextVipBtn.setText("开通VIP");
        }
    }

    /**
     * 获取用户vip信息
     */
    private void getUserVipData() {

        HashMap<String, String> map = new HashMap<>();
        map.put("action", "getUserVipInfo");
        // Form POST with only the action field; the response is parsed as VipInfoBean.
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/com/vip/vip.ashx", map, "", new HttpUtil.DataCallBack() {

            @Override
            public void requestSuccess(final String jsonStr) throws Exception {

                // An empty response returns early, leaving whatever the card showed before.
                if (TextUtils.isEmpty(jsonStr)) {
                    return;
                }

                VipInfoBean vipInfoBean = mGson.fromJson(jsonStr, VipInfoBean.class);
                final int status = vipInfoBean.getStatus();
                // Status 0 means success; any other status goes to RequestFailStausUtil together
                // with the raw JSON.
                if (status == 0) {
                    String vip = vipInfoBean.getIsvip();

                    // Only the exact string "1" counts as VIP, so "0", "2" or a missing isvip
                    // field all store false.
                    SharedPreferencesUtil.getInstance(MineActivity.this).setIsVip("1".equals(vip) ? true : false);

                    if ("1".equals(vip)) {

                        // The expiry date is shown exactly as the server sent it, for example
                        // "到期时间: " followed by the date string.
                        String endDate = vipInfoBean.getExpire_date();

                        mTextVipTitle.setText("尊享VIP权益");
                        mTextVipInfo.setText("到期时间: " + endDate);
                        mTextVipBtn.setText("查看VIP");
                    } else {
                        mTextVipTitle.setText("开通尊享VIP权益");
                        mTextVipInfo.setText("限时特惠 立即开通");
                        mTextVipBtn.setText("开通VIP");
                    }

                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(MineActivity.this, jsonStr);
                }
            }

            // A network failure changes nothing, so the widgets keep their previous texts.
            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });

    }

    /**
     * 获取用户数据
     */
    public void getUserData() {

        HashMap<String, String> map = new HashMap<>();

        map.put("action", "getUserInfo");

        // Second request of checkUserInfo, sent right after the VIP request without waiting for
        // it; the two callbacks write different widgets, so their order does not matter.
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/UserInfo.ashx", map, "", new HttpUtil.DataCallBack() {

            @Override
            public void requestSuccess(final String jsonStr) throws Exception {

                if (TextUtils.isEmpty(jsonStr)) {
                    return;
                }
                UserInfoBean userinfo = mGson.fromJson(jsonStr, UserInfoBean.class);
                final int status = userinfo.getStatus();
                if (status == 0) {

                    // 加载头像
                    String headurl = userinfo.getHeadurl();
                    if (!TextUtils.isEmpty(headurl)) {
                        // The avatar URL is URL-decoded before Glide loads it as a circle; an
                        // empty URL falls back to the default image.
                        GlideUtil.loadCircleBitmap(MineActivity.this, mImageUserHead, URLDecoder.decode(headurl));
                    } else {
                        mImageUserHead.setImageResource(R.mipmap.mrtx);
                    }

                    // 昵称
                    String nickname = userinfo.getNickname();
                    // An empty nickname leaves the previous text, which can still be "点击登录" if the
                    // logged-out branch ran earlier.
                    if (!TextUtils.isEmpty(nickname)) {
                        // URL decoding runs first, then unicodeToString converts any escape
                        // sequences that remain into characters.
                        nickname = URLDecoder.decode(nickname);
                        nickname = UnicodeUtil.unicodeToString(nickname);
                        mTextNickName.setText(nickname);
                    }

                    tvLoginDes.setText("逻辑无处不在");

                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(MineActivity.this, jsonStr);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null Intent returns before any extra is read, so a cancelled or data-less result never
        // refreshes the page.
        if (data == null) {
            return;
        }
        // 账号注销后刷新用户信息
        if (requestCode == 0 && resultCode == RESULT_OK) {
            boolean zhuxiao_status = data.getBooleanExtra("zhuxiao_status", false);
            if (zhuxiao_status) {
                checkUserInfo();
            }
        }
    }

}
