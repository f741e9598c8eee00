/*
 * Lets the user step through a finished quiz for review. The question list and starting index come
 * from the intent extras, and renderLevel draws one question, with its answer detail shown on the
 * matching board. The previous and next buttons move position by one. renderLevel greys out and
 * disables each button at its end of the list, and the click handler checks the same bounds again,
 * so position stays between 0 and the last index.
 */
package com.lz.localgamexgw.activity.Article;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.BaseActivity;
import com.lz.localgamexgw.activity.LianXi.TianKongBoardView;
import com.lz.localgamexgw.activity.LianXi.XuanZeBoardView;
import com.lz.localgamexgw.bean.TimuBean;
import com.lz.localgamexgw.view.FitSizeTextView;

import java.util.ArrayList;
import java.util.List;

//文章测验解析
public class ArticleCeyanDetailActivity extends BaseActivity {

    private XuanZeBoardView xuanzeBoardView;
    private TianKongBoardView tianKongBoardView;

    private List<TimuBean> listTimu=new ArrayList<>();
    private String mtype="ceyan";
    private LinearLayout ll_level;
    private FitSizeTextView btn_before;
    private FitSizeTextView btn_after;
    //  题号/总题数、题目类型
    private TextView tv_level_cur;
    private TextView tv_level_total;
    private TextView tv_type;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_article_ceyan_detail);

        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);


        ll_level=(LinearLayout) findViewById(R.id.ll_level);
        tv_level_cur=(TextView)findViewById(R.id.tv_level_cur);
        tv_level_total=(TextView)findViewById(R.id.tv_level_total);
        tv_type=(TextView)findViewById(R.id.tv_type);
        xuanzeBoardView=(XuanZeBoardView)findViewById(R.id.xuanzeBoardView);
        tianKongBoardView=(TianKongBoardView)findViewById(R.id.tiankongBoardView);

        btn_before=(FitSizeTextView)findViewById(R.id.btn_before);
        btn_after=(FitSizeTextView)findViewById(R.id.btn_after);
        btn_before.setOnClickListener(mClickListener);
        btn_after.setOnClickListener(mClickListener);

        ll_level.setVisibility(View.GONE);


        Intent intent=getIntent();
        Bundle bundle = intent.getExtras();
        // The list sent by the quiz screen, with results already filled in; if the "position"
        // extra is missing, review starts at the first question.
        listTimu=(List<TimuBean>)bundle.getSerializable("timuBeans");
        position=intent.getIntExtra("position",0);

        xuanzeBoardView.setMtype(mtype);
        tianKongBoardView.setMtype(mtype);

        renderLevel();
    }



    private void renderLevel(){

        // At the first question the previous button is greyed out and made unclickable; with 5
        // questions, position 0 disables previous and position 4 disables next.
        if(position<=0){
            btn_before.setBackgroundColor(Color.parseColor("#a7cdb4"));
            btn_before.setTextColor(Color.parseColor("#ccead6"));
            btn_before.setClickable(false);
        }else{
            btn_before.setBackgroundColor(Color.parseColor("#4f9c7b"));
            btn_before.setTextColor(Color.parseColor("#ffffff"));
            btn_before.setClickable(true);

        }
        if(position>=listTimu.size()-1){
            btn_after.setBackgroundColor(Color.parseColor("#a7cdb4"));
            btn_after.setTextColor(Color.parseColor("#ccead6"));
            btn_after.setClickable(false);
        }else{
            btn_after.setBackgroundColor(Color.parseColor("#4f9c7b"));
            btn_after.setTextColor(Color.parseColor("#ffffff"));
            btn_after.setClickable(true);
        }


        // Needs a non-empty list and a position within it.
        final TimuBean timuBean=listTimu.get(position);

        tv_level_cur.setText(""+(position+1));
        tv_level_total.setText("/"+listTimu.size());
        ll_level.setVisibility(View.VISIBLE);
        tianKongBoardView.setVisibility(View.GONE);
        xuanzeBoardView.setVisibility(View.GONE);
        if("xz".equals(timuBean.getTmtype())){
            tv_type.setText("字词解释");
            xuanzeBoardView.setVisibility(View.VISIBLE);
            xuanzeBoardView.setTimuBean(timuBean);
            // showAnswerDetail comes after setTimuBean, so the board reveals the answer for the
            // question just loaded.
            xuanzeBoardView.showAnswerDetail();
        }else if("tk".equals(timuBean.getTmtype())){
            tv_type.setText("文章填空");
            tianKongBoardView.setVisibility(View.VISIBLE);
            tianKongBoardView.setTimuBean(timuBean);
            tianKongBoardView.showAnswerDetail();
        }
    }


    @Override
    protected void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }else if (id == R.id.btn_before) {
            // Bounds are checked here as well as through setClickable, so position never leaves
            // the range 0 to size-1.
            if(position>0) {
                position--;
                renderLevel();
            }
        }else if (id == R.id.btn_after) {
            if(position<listTimu.size()-1) {
                position++;
                renderLevel();
            }
        }
    }
}
