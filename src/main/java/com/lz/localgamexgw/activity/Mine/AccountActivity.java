/*
 * Shows the signed-in user's avatar, id and nickname, and opens ZhuXiaoActivity for a result.
 * onCreate wires the back and fl_zhzx buttons and immediately requests the profile. A successful
 * reply fills the views, with the id taken from SharedPreferencesUtil rather than from the reply.
 * When ZhuXiaoActivity reports a true zhuxiao_status, this activity forwards the same result to
 * its own caller and closes, so the signal travels back up the stack.
 */
package com.lz.localgamexgw.activity.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.BaseActivity;
import com.lz.localgamexgw.bean.UserInfoBean;
import com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexgw.utils.GlideUtils.GlideUtil;
import com.lz.localgamexgw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexgw.utils.RequestFailStausUtil;
import com.lz.localgamexgw.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexgw.utils.UnicodeUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 账户
 */
public class AccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.transparent));
        StatusBarUtils.setStatusBarFontColor(this, true);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.fl_zhzx).setOnClickListener(mClickListener);
        getUserData();
    }

    /**
     * Posts one form request with action getUserInfo. On any path that returns early, the views
     * stay at their layout defaults; this includes a network failure, whose callback does nothing.
     */
    private void getUserData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(this, "https://app.gamehost.example//webservice/account/UserInfo.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    //请求数据失败!
                    return;
                }
                UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                if (null == userInfoBean) {
                    //数据解析出错!
                    return;
                }
                // Status 0 is success; any other value sends the raw response text to
                // RequestFailStausUtil.
                int status = userInfoBean.getStatus();
                if (status == 0) {
                    String headurl = userInfoBean.getHeadurl();
                    String nickname = userInfoBean.getNickname();
                    // Both fields must be present: a reply with a nickname but no avatar URL
                    // leaves every view unfilled.
                    if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(headurl)) {
                        //数据异常
                        return;
                    }
                    // Both values are URL-decoded with the one-argument decode, which uses the
                    // platform default charset. The nickname is then also run through
                    // UnicodeUtil.unicodeToString before display.
                    String nickname_Decode = URLDecoder.decode(nickname);
                    String headurl_Decode = URLDecoder.decode(headurl);
                    String userid = SharedPreferencesUtil.getInstance(AccountActivity.this).getUserid();
                    ImageView iv_head = (ImageView) findViewById(R.id.iv_head);
                    TextView tv_userid = (TextView) findViewById(R.id.tv_userid);
                    TextView tv_nickname = (TextView) findViewById(R.id.tv_nickname);
                    GlideUtil.loadCircleBitmap(AccountActivity.this, iv_head, headurl_Decode);
                    tv_userid.setText(userid);
                    tv_nickname.setText(UnicodeUtil.unicodeToString(nickname_Decode));
                } else {
                    //自定义的业务异常处理
                    RequestFailStausUtil.handlerRequestErrorStatus(AccountActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    @Override
    protected void onPageViewClick(View view) {
        if (mAntiShake.check(view)){
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
            return;
        }
        if (id == R.id.fl_zhzx){
            Intent intent = new Intent(this, ZhuXiaoActivity.class);
            // onActivityResult matches request code 0 to recognise this child's result.
            startActivityForResult(intent, 0);
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that finishes without result data, e.g. on a plain back press, is ignored.
        if (data == null) {
            return;
        }
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // The extra defaults to false, so only an explicit true closes this screen.
                boolean zhuxiao_status = data.getBooleanExtra("zhuxiao_status", false);
                if (zhuxiao_status) {
                    //注销成功之后结束当前页面
                    Intent intentMine = new Intent();
                    // Re-sends the same zhuxiao_status extra with RESULT_OK so the activity that
                    // opened this one receives it too.
                    intentMine.putExtra("zhuxiao_status", true);
                    setResult(RESULT_OK, intentMine);
                    finish();
                }
            }
        }
    }
}
