/*
 * Runs one practice session of questions for the category passed in the "mtype" extra. Each
 * question is fetched from the server and shown on a choice board or a fill-in board, depending on
 * its type. A right answer on either board reports the current level to the server, then after a
 * pause deducts one unit of tili, and then fetches the next question. The fetched TimuBean is kept
 * in a field so the level update can read its level. A finished status instead shows an overlay
 * whose reset leads back into the same fetch loop.
 */
package com.lz.localgamexgw.activity.LianXi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.BaseActivity;
import com.lz.localgamexgw.activity.Index.NoTiliFloatView;
import com.lz.localgamexgw.bean.TimuBean;
import com.lz.localgamexgw.interfac.IOnSuccess;
import com.lz.localgamexgw.utils.AudioManager;
import com.lz.localgamexgw.utils.FloatShowUtil;
import com.lz.localgamexgw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexgw.utils.JsonUtil;
import com.lz.localgamexgw.utils.RequestFailStausUtil;
import com.lz.localgamexgw.utils.TiliManager;
import com.lz.localgamexgw.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

public class LianXiActivity extends BaseActivity {

    /**
     * Holds the current-level and total-level labels; it stays hidden until the first question has
     * loaded.
     */
    private LinearLayout ll_level;
    private TextView tv_level_cur;
    private TextView tv_level_total;
    private TextView tv_type;
    private XuanZeBoardView xuanzeBoardView;
    private TianKongBoardView tiankongBoardView;

    /**
     * Category key sent with every request and passed on to both boards; it comes straight from
     * the intent and is not checked for null.
     */
    private String mtype;
    /**
     * Scene key given to TiliManager and the no-tili overlay when deducting after each correct
     * answer.
     */
    private String tiliScene;
    private String tishiScene;
    /**
     * Shared container for overlays: the boards, the no-tili view and the finish view are all
     * shown in it.
     */
    private FrameLayout fl_float;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lianxi);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);

        ll_level = (LinearLayout) findViewById(R.id.ll_level);
        tv_level_cur = (TextView) findViewById(R.id.tv_level_cur);
        tv_level_total = (TextView) findViewById(R.id.tv_level_total);
        tv_type = (TextView) findViewById(R.id.tv_type);

        xuanzeBoardView = (XuanZeBoardView) findViewById(R.id.xuanzeBoardView);
        tiankongBoardView = (TianKongBoardView) findViewById(R.id.tiankongBoardView);

        // Hidden here and made visible in queryNextLevel, so no stale level numbers show before
        // the first response.
        ll_level.setVisibility(View.GONE);

        fl_float = (FrameLayout) findViewById(R.id.fl_float);

        Intent intent = getIntent();
        mtype = intent.getStringExtra("mtype");
        tiliScene = intent.getStringExtra("tiliScene");
        tishiScene = intent.getStringExtra("tishiScene");
        // The first question is requested as soon as the extras are read, even before the two
        // boards below get their delegates.
        queryNextLevel();

        xuanzeBoardView.setMtype(mtype);
        xuanzeBoardView.setTishiScene(tishiScene);
        xuanzeBoardView.setFl_float(fl_float);
        // Only a right answer moves the session on; a wrong answer does nothing here, and the
        // board itself handles any feedback.
        xuanzeBoardView.setDelegate(new XuanZeBoardView.IXuanZeBoardDelegate() {
            @Override
            public void answerRight(String answer) {
                upDateUserLevel();
            }

            @Override
            public void answerWrong(String answer) {

            }
        });

        tiankongBoardView.setMtype(mtype);
        tiankongBoardView.setTishiScene(tishiScene);
        tiankongBoardView.setFl_float(fl_float);
        tiankongBoardView.setDelegate(new TianKongBoardView.ITianKongBoardDelegate() {

            @Override
            public void answerRight(String answer) {
                upDateUserLevel();
            }

            @Override
            public void answerWrong(String answer) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any voice still playing so audio does not outlive the screen.
        AudioManager.getInstance().stopVoice(LianXiActivity.this);
    }

    /**
     * Deducts tili for the finished question and then decides whether the session may go on.
     * hasTili is checked after cutTili has run, so the overlay appears as soon as this deduction
     * leaves nothing for the scene. Through the overlay, success() continues the flow and close()
     * ends the activity. When tili remains, iOnSuccess runs at once.
     */
    private void cutTili(final IOnSuccess iOnSuccess){
        TiliManager.getInstance(this).cutTili(tiliScene);

        if(!TiliManager.getInstance(this).hasTili(tiliScene)){
            NoTiliFloatView fv = new NoTiliFloatView(this);
            fv.setTiliScene(tiliScene,"今日免费练习次数已用完","今日免费练习次数已用完","无限挑战",false);
            fv.setComplete(new NoTiliFloatView.INoTiliFloatComplete() {
                @Override
                public void success() {
                    if(iOnSuccess!=null){
                        iOnSuccess.success();
                    }
                }

                @Override
                public void close() {
                    finish();
                }
            });
            FloatShowUtil.ShowFC(fl_float,fv);
        }else{
            if(iOnSuccess!=null){
                iOnSuccess.success();
            }
        }

    }

    /*
     * 获取练习题目
     * */
    public void queryNextLevel() {
        HashMap<String, String> params = new HashMap();
        params.put("action", "queryLianxiLevel");
        params.put("mtype", mtype);
        HttpUtil.getInstance().postFormRequest(
                LianXiActivity.this,
                "https://api.example//miniapp/xgw/xgw.ashx",
                params,
                "",
                new HttpUtil.DataCallBack() {

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        ToastUtils.showShortToast("网络异常，请检查当前网络");
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // An empty body is ignored without a toast, so the screen keeps whatever
                        // it showed before.
                        if(TextUtils.isEmpty(result)) return;
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing or non-integer status reads as -1, which falls through to the
                        // generic error handler.
                        int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                        if (status == 0) {
                            // The parsed bean replaces the current question, and upDateUserLevel
                            // later reads its level from it.
                            timuBean = mGson.fromJson(result,new TypeToken<TimuBean>(){}.getType());
                            if (timuBean == null) {
                                ToastUtils.showShortToast("题目查询失败");
                                return;
                            }

                            tv_level_cur.setText(timuBean.getLv());
                            tv_level_total.setText("/"+timuBean.getTotal_level());
                            ll_level.setVisibility(View.VISIBLE);

                            // Both boards are hidden before one is chosen, so a tmtype other than
                            // "xz" or "tk" leaves neither board visible while the level still
                            // shows.
                            tiankongBoardView.setVisibility(View.GONE);
                            xuanzeBoardView.setVisibility(View.GONE);

                            if("xz".equals(timuBean.getTmtype())){
                                tv_type.setText("字词解释");
                                xuanzeBoardView.setVisibility(View.VISIBLE);
                                xuanzeBoardView.setTimuBean(timuBean);
                            }else if("tk".equals(timuBean.getTmtype())){
                                tv_type.setText("名句填空");
                                tiankongBoardView.setVisibility(View.VISIBLE);
                                tiankongBoardView.setTimuBean(timuBean);

                            }
                        }else if(status==100){
                            // 全部练习已完成
                            tiankongBoardView.setVisibility(View.GONE);
                            xuanzeBoardView.setVisibility(View.GONE);
                            final LianXiFinishView fv = new LianXiFinishView(LianXiActivity.this);
                            fv.setMtype(mtype);
                            fv.setDelegate(new LianXiFinishView.ILianXiFinishViewDelegate() {
                                @Override
                                public void resetSuccess() {
                                    FloatShowUtil.HideFC(fl_float);
                                    queryNextLevel();
                                }
                            });
                            FloatShowUtil.ShowFC(fl_float,fv);
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(LianXiActivity.this, result);
                        }
                    }
                });
    }

    /**
     * Set only by a successful queryNextLevel; upDateUserLevel reads its level, so an answer must
     * come after a question has loaded.
     */
    private TimuBean timuBean;//当前题目


    /**
     * 更新用户等级
     */
    private void upDateUserLevel() {
        // Sends the level of the question just answered, for example a bean whose getLv() is "5"
        // posts level=5 with the same mtype.
        HashMap<String, String> params = new HashMap();
        params.put("action", "updateUserLevel");
        params.put("mtype", mtype);
        params.put("level", timuBean.getLv());

        HttpUtil.getInstance().postFormRequest(
                LianXiActivity.this,
                "https://api.example//miniapp/xgw/xgw.ashx",
                params,
                "",
                new HttpUtil.DataCallBack() {

                    @Override
                    public void requestFailure(Request request, IOException e) {

                        ToastUtils.showShortToast("网络异常，请检查当前网络");

                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {

                        if(TextUtils.isEmpty(result)) return;
                        JSONObject jsonObject = new JSONObject(result);
                        int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                        if (status == 0) {
                            // 2s后扣除体力并查询下一题目
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    cutTili(new IOnSuccess() {
                                        @Override
                                        public void success() {
                                            queryNextLevel();
                                        }
                                    });
                                }
                            }, 2000);
                        }else {
                            RequestFailStausUtil.handlerRequestErrorStatus(LianXiActivity.this, result);
                        }

                    }
                });
    }


    @Override
    protected void onPageViewClick(View viewClicked) {
        // A click that mAntiShake.check rejects is dropped, so repeated taps on back do not run
        // finish twice.
        if(mAntiShake.check(viewClicked)) return;
        switch (viewClicked.getId()) {
            case R.id.iv_back:
                finish();
                break;

        }
    }

}
