/*
 * Runs a quiz for one article: questions are fetched for the "artid" extra and shown one at a
 * time, on a choice board ("xz") or a fill-in board ("tk"). Both boards report through the same
 * two delegate methods. These record the result on the current TimuBean and call nextLevel, which
 * advances levelIndex after 1.5 seconds. When levelIndex passes the last question, a summary view
 * is placed in fl_float; from there the user can replay the same questions or open the review
 * screen at a chosen question.
 */
package com.lz.localgamexgw.activity.Article;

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
import com.lz.localgamexgw.activity.LianXi.TianKongBoardView;
import com.lz.localgamexgw.activity.LianXi.XuanZeBoardView;
import com.lz.localgamexgw.bean.TimuBean;
import com.lz.localgamexgw.utils.AudioManager;
import com.lz.localgamexgw.utils.FloatShowUtil;
import com.lz.localgamexgw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexgw.utils.JsonUtil;
import com.lz.localgamexgw.utils.RequestFailStausUtil;
import com.lz.localgamexgw.utils.ToastUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

//文章测验
public class ArticleCeyanActivity extends BaseActivity {

    private XuanZeBoardView xuanzeBoardView;
    private TianKongBoardView tianKongBoardView;

    private FrameLayout fl_float;

    private String artid;
    /**
     * Mode string handed to both boards; the review screen sets the same value on its boards.
     */
    private String mtype="ceyan";
    private List<TimuBean> listTimu=new ArrayList<>();
    /**
     * Questions answered wrong in the current round. Membership makes the first wrong answer
     * final, so a later right answer to the same question does not overwrite it; startRound clears
     * the list.
     */
    private List<TimuBean> listTimuWrong=new ArrayList<>();

    /**
     * Index of the question on screen; once it reaches listTimu.size() the round ends.
     */
    private int levelIndex;

    //  题号/总题数、题目类型
    private LinearLayout ll_level;
    private TextView tv_level_cur;
    private TextView tv_level_total;
    private TextView tv_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_article_ceyan);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any audio still playing for this activity once the screen is destroyed.
        AudioManager.getInstance().stopVoice(ArticleCeyanActivity.this);
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);

        ll_level=(LinearLayout) findViewById(R.id.ll_level);
        tv_level_cur=(TextView)findViewById(R.id.tv_level_cur);
        tv_level_total=(TextView)findViewById(R.id.tv_level_total);
        tv_type=(TextView)findViewById(R.id.tv_type);
        xuanzeBoardView=(XuanZeBoardView)findViewById(R.id.xuanzeBoardView);
        tianKongBoardView=(TianKongBoardView)findViewById(R.id.tiankongBoardView);

        // The question counter stays hidden until the first question is drawn.
        ll_level.setVisibility(View.GONE);

        fl_float=(FrameLayout)findViewById(R.id.fl_float);


        Intent intent=getIntent();
        artid=intent.getStringExtra("artid");

        queryAllLevels();

        xuanzeBoardView.setMtype(mtype);
        xuanzeBoardView.setFl_float(fl_float);
        // Both boards route into the same two handlers, so scoring works the same way for either
        // question type.
        xuanzeBoardView.setDelegate(new XuanZeBoardView.IXuanZeBoardDelegate() {

            @Override
            public void answerRight(String useranswer) {
                userAnswerRight(useranswer);
            }

            @Override
            public void answerWrong(String useranswer) {
                userAnswerWrong(useranswer);
            }
        });
        tianKongBoardView.setMtype(mtype);
        tianKongBoardView.setFl_float(fl_float);
        tianKongBoardView.setDelegate(new TianKongBoardView.ITianKongBoardDelegate() {

            @Override
            public void answerRight(String useranswer) {
                userAnswerRight(useranswer);
            }

            @Override
            public void answerWrong(String useranswer) {
                userAnswerWrong(useranswer);
            }
        });
    }


    public void queryAllLevels() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryCeyanLevels");
        params.put("artid", artid);

        HttpUtil.getInstance().postFormRequest(this, "https://app.studyapp.example//miniapp/xgw/xgw.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                // A missing status reads as -1; only 0 counts as success.
                int status = JsonUtil.getIntInJson(jsonObject, "status",-1);
                if (status == 0) {
                    JSONArray jsonArray = JsonUtil.getJSONArrayInJson(jsonObject,"items");
                    // An empty or missing items array leaves listTimu unchanged, and no round is
                    // started.
                    if(jsonArray==null || jsonArray.length()==0){
                        ToastUtils.showShortToast("题目查询失败");
                        return;
                    }
                    // Replaces the whole list, so the round starts on the newly loaded questions.
                    listTimu=mGson.fromJson(jsonArray.toString(), new TypeToken<List<TimuBean>>(){}.getType());


                    startRound();

                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(ArticleCeyanActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });

    }

    private void startRound(){
        // Restarts from the first question and forgets earlier wrong answers; each TimuBean's
        // status and answer are overwritten when it is answered again.
        levelIndex=0;
        listTimuWrong.clear();
        renderLevel();
    }

    private void renderLevel(){
        // Past the last question: both boards are hidden and the summary is shown instead of a
        // question.
        if(levelIndex>=listTimu.size()){
            tianKongBoardView.setVisibility(View.GONE);
            xuanzeBoardView.setVisibility(View.GONE);

            ArticleCeyanFinishView finishView=new ArticleCeyanFinishView(this);
            // The summary receives the full list and the wrong answers from this round.
            finishView.setListTimu(listTimu,listTimuWrong);
            finishView.setDelegate(new ArticleCeyanFinishView.IArticleCeyanFinishViewDelegate(){

                @Override
                public void tryAgain() {
                    // Retry removes the summary first, then restarts at question one with the same
                    // list.
                    FloatShowUtil.HideFC(fl_float);
                    startRound();
                }

                @Override
                public void openCeyanDetail(int timuIndex) {
                    Intent intent = new Intent(ArticleCeyanActivity.this, ArticleCeyanDetailActivity.class);
                    Bundle bundle=new Bundle();
                    // The whole list, with each question's result and the user's answer already
                    // set, is sent along with the tapped index; the review screen reads them as
                    // "timuBeans" and "position".
                    bundle.putSerializable("timuBeans",(Serializable)listTimu);
                    intent.putExtras(bundle);
                    intent.putExtra("position",timuIndex);
                    startActivity(intent);
                }

            });
            FloatShowUtil.ShowFC(fl_float,finishView);


            return;
        }
        final TimuBean timuBean=listTimu.get(levelIndex);

        // Shown one-based: levelIndex 0 of 10 questions reads "1" and "/10".
        tv_level_cur.setText(""+(levelIndex+1));
        tv_level_total.setText("/"+listTimu.size());
        ll_level.setVisibility(View.VISIBLE);
        // Both boards are hidden first, so a type other than "xz" or "tk" shows no board at all.
        tianKongBoardView.setVisibility(View.GONE);
        xuanzeBoardView.setVisibility(View.GONE);
        if("xz".equals(timuBean.getTmtype())){
            tv_type.setText("字词解释");
            xuanzeBoardView.setVisibility(View.VISIBLE);
            xuanzeBoardView.setTimuBean(timuBean);
        }else if("tk".equals(timuBean.getTmtype())){
            tv_type.setText("文章填空");
            tianKongBoardView.setVisibility(View.VISIBLE);
            tianKongBoardView.setTimuBean(timuBean);
        }
    }

    private void nextLevel(){

        Handler handler=new Handler();
        // Each call schedules one advance 1500 ms later; the answered question stays on screen
        // until then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                levelIndex++;
                renderLevel();
            }
        },1500);
    }

    private void userAnswerRight(String answer){

        TimuBean timuBean=listTimu.get(levelIndex);
        // A question already marked wrong this round keeps its wrong status and its first answer.
        if(!listTimuWrong.contains(timuBean)) {

            timuBean.setResultStatus(1);
            timuBean.setUserAnswer(answer);
        }
        nextLevel();
    }

    private void userAnswerWrong(String useranswer){
        TimuBean timuBean=listTimu.get(levelIndex);
        if(!listTimuWrong.contains(timuBean)) {

            timuBean.setResultStatus(0);
            timuBean.setUserAnswer(useranswer);
            // Adding the question here is what stops later answers from changing its result.
            listTimuWrong.add(timuBean);
        }
        nextLevel();
    }


    @Override
    protected void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }
}
