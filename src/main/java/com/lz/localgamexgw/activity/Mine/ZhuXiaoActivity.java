/*
 * Account write-off screen. The start button opens a warning dialog, and only its index-0 choice
 * sends the WriteOff POST. A status 0 reply shows a second dialog; acknowledging it clears stored
 * account data, empties the local database table on a pool thread, returns RESULT_OK with
 * zhuxiao_status true, and finishes. The back button finishes without setting a result.
 */
package com.lz.localgamexgw.activity.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.BaseActivity;
import com.lz.localgamexgw.interfac.IOnBtnClick;
import com.lz.localgamexgw.utils.AccountManager;
import com.lz.localgamexgw.utils.DialogUtil;
import com.lz.localgamexgw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexgw.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexgw.utils.ThreadPoolUtils;
import com.lz.localgamexgw.utils.ToastUtils;
import com.lz.localgamexgw.utils.db.DbService;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 注销页面
 */
public class ZhuXiaoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuxiao);

        initView();
    }

    private void initView() {

        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.transparent));
        StatusBarUtils.setStatusBarFontColor(this, true);

        // Both views share the inherited mClickListener, so they are told apart by view id.
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);

        findViewById(R.id.tv_start_zhuxiao).setOnClickListener(mClickListener);
    }

    @Override
    protected void onPageViewClick(View v) {
        // A true mAntiShake result drops the tap before either the back or the write-off branch
        // runs.
        if (mAntiShake.check(v)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
            return;
        }

        if (id == R.id.tv_start_zhuxiao) {

            DialogUtil.getInstance().showZhuxiaoDialog(this, "温馨提示", "请谨记：注销帐号，你将无法再使用本帐号或找回你添加或绑定的任何内容或信息!", "开始注销", "取消注销", true, new IOnBtnClick() {
                @Override
                public void onClick(Object... obj) {

                    // A callback without arguments is ignored, since obj[0] would throw otherwise.
                    if (obj == null || obj.length <= 0) {
                        return;
                    }

                    // The first argument must be an Integer for this cast; only index 0 goes on to
                    // the request.
                    int index = (int) obj[0];
                    if (index == 0) {
                        // 开始注销
                        startZhuxiao();
                    }
                }
            });

            return;
        }
    }

    /**
     * 开始注销
     */
    private void startZhuxiao() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "WriteOff");

        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/account.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String jsonStr) throws Exception {

                if (TextUtils.isEmpty(jsonStr)) {
                    return;
                }

                JSONObject jsonObject = new JSONObject(jsonStr);
                // Starts at -1 so a reply without a status field is treated like any non-zero
                // status: no dialog, and the screen stays open.
                int status = -1;
                if (jsonObject.has("status")) {
                    status = jsonObject.getInt("status");
                }

                if (status == 0) {

                    // 提示用户成功
                    DialogUtil.getInstance().showZhuxiaoDialog(ZhuXiaoActivity.this, "温馨提示", "感谢使用，您的账号已注销成功！", "知道了", "", false, new IOnBtnClick() {
                        @Override
                        public void onClick(Object... obj) {
                            if (obj == null || obj.length <= 0) {
                                return;
                            }
                            int index = (int) obj[0];
                            if (index == 0) {

                                // Local data is cleared only after the user acknowledges the
                                // success dialog, not as soon as the server replies.
                                AccountManager.getInstance(ZhuXiaoActivity.this).clearData();

                                // The table is cleared on a pool thread, so finish() below does
                                // not wait for it to complete.
                                ThreadPoolUtils.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        DbService.getInstance(ZhuXiaoActivity.this).clearTable();
                                    }
                                });

                                // The caller's onActivityResult reads this boolean extra to know
                                // the account is gone and refresh its view.
                                Intent result = new Intent();
                                result.putExtra("zhuxiao_status", true);

                                setResult(RESULT_OK, result);
                                finish();
                            }
                        }
                    });
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // On a network failure only a toast is shown; the screen stays open so the user
                // can try again.
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }

}
