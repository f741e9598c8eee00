/*
 * Shows one article for recitation practice: the article is fetched using the "artid" extra, its
 * title and source are filled in, and its body is redrawn with parts replaced by underscores in
 * one of three modes. renderZhengWen is the one place that builds the blanked text, moves the
 * highlight between the mode buttons and records the mode in curType. The full-text button shows
 * the original body, and the continue button calls renderZhengWen again with curType. Until a
 * successful request has set articleBean, none of the mode or text buttons do anything.
 */
package com.lz.localgamexgw.activity.Article;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.BaseActivity;
import com.lz.localgamexgw.bean.ArticleBean;
import com.lz.localgamexgw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexgw.utils.JsonUtil;
import com.lz.localgamexgw.utils.RequestFailStausUtil;
import com.lz.localgamexgw.utils.ScreenUtils;
import com.lz.localgamexgw.utils.TextFormatUtil;
import com.lz.localgamexgw.utils.ToastUtils;
import com.lz.localgamexgw.view.TianKongTextView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

//背默页面
public class ArticleBeiMoActivity extends BaseActivity {
    //  正文、标题、出处
    private TianKongTextView tv_zhengwen;
    private TextView  tv_title;
    private TextView  tv_chuchu;
    //  按钮：类型切换、全文
    private TextView btn_swith_type_1;
    private TextView btn_swith_type_2;
    private TextView btn_swith_type_3;
    /**
     * The mode button currently highlighted; it is null until the first render, so on that first
     * render no earlier button needs resetting.
     */
    private TextView btn_swith_type_cur;
    private TextView btn_quanwen;
    private TextView btn_continue;//继续

    /**
     * The last mode drawn (1, 2 or 3), which the continue button reuses when leaving the full-text
     * view.
     */
    private int curType;
    /**
     * Set only by a successful article request and null before that or after a failed parse, which
     * is what makes the click handler ignore the text buttons.
     */
    private ArticleBean articleBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_article_beimo);

        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);

        btn_swith_type_1=(TextView)findViewById(R.id.btn_swith_type_1);
        btn_swith_type_2=(TextView)findViewById(R.id.btn_swith_type_2);
        btn_swith_type_3=(TextView)findViewById(R.id.btn_swith_type_3);
        btn_swith_type_1.setOnClickListener(mClickListener);
        btn_swith_type_2.setOnClickListener(mClickListener);
        btn_swith_type_3.setOnClickListener(mClickListener);

        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_chuchu=(TextView)findViewById(R.id.tv_chuchu);
        tv_zhengwen=(TianKongTextView)findViewById(R.id.tv_zhengwen);

        btn_quanwen=(TextView)findViewById(R.id.btn_quanwen);
        btn_continue=(TextView)findViewById(R.id.btn_continue);
        btn_quanwen.setOnClickListener(mClickListener);
        btn_continue.setOnClickListener(mClickListener);

        Intent intent=getIntent();
        String artid=intent.getStringExtra("artid");
        queryArticlesInfo(artid);
    }


    public void queryArticlesInfo(String artid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryArticleInfo");
        params.put("artid", artid);

        HttpUtil.getInstance().postFormRequest(this, "https://app.studyapp.example//miniapp/xgw/xgw.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                // A missing status reads as -1, so only an explicit 0 counts as success; every
                // other value goes to the shared error handler.
                int status = JsonUtil.getIntInJson(jsonObject, "status",-1);
                if (status == 0) {
                    // The whole response body, not a nested field, is mapped onto ArticleBean.
                    articleBean=mGson.fromJson(result, new TypeToken<ArticleBean>(){}.getType());

                    if(articleBean==null){
                        ToastUtils.showShortToast("文章详情查询失败");
                        return;
                    }
                    tv_title.setText(articleBean.getTitle());
                    tv_chuchu.setText(articleBean.getChuchu());

                    // Every successful load starts in mode 1.
                    renderZhengWen(1);

                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(ArticleBeiMoActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });

    }

    //1：每句全部挖空
    //2：保留每句首字，其余挖空
    //3：隔一句挖空一句
    private void renderZhengWen(int type){
        String yuanwen=articleBean.getYuanwen();
        // The text is split into pieces without punctuation; with no pieces nothing is redrawn,
        // and the highlight and buttons stay as they were.
        List<String> list=TextFormatUtil.splitByBiaoDianExclude(yuanwen);
        if(list==null || list.size()<=0){
            return;
        }
        int curTextColor=Color.parseColor("#ad8462");
        int curBgColor=Color.parseColor("#fff9e4");
        int selTextColor=Color.parseColor("#945b2d");
        int selBgColor=Color.parseColor("#fee162");

        // The previously selected button gets its plain colors back before the new one is chosen.
        if(btn_swith_type_cur!=null) {
            btn_swith_type_cur.setTextColor(curTextColor);
            btn_swith_type_cur.setBackgroundColor(curBgColor);
        }
        if(type==1){
            btn_swith_type_cur=btn_swith_type_1;
            for(int i=0;i<list.size();i++){
                String item=list.get(i);
                // Mode 1 replaces the first match of each piece with as many underscores as it has
                // characters, so the punctuation between pieces remains; "学而时习之，不亦说乎" becomes
                // "_____，____".
                yuanwen=yuanwen.replaceFirst(item,getSpaceStr(item.length()));
            }
        }else if(type==2){
            btn_swith_type_cur=btn_swith_type_2;
            // As in mode 3, each piece is looked for after the one before it, so its own tail is blanked.
            int from=0;
            for(int i=0;i<list.size();i++){
                String item=list.get(i);
                // from is where the search resumes; a piece that is not found is skipped and
                // leaves from unchanged.
                int start=yuanwen.indexOf(item,from);
                if(start<0){continue;}
                from=start+item.length();
                // An empty piece would make substring(1) throw, so it is left alone.
                if(item.length()>0) {
                    // Keeps the first character and blanks the rest: "学而时习之" at start 0 becomes
                    // "学____". The length is unchanged, so from still points just past the piece.
                    yuanwen = yuanwen.substring(0,start+1)+getSpaceStr(item.substring(1).length())+yuanwen.substring(from);
                }
            }
        }else {
            btn_swith_type_cur=btn_swith_type_3;
            // Each piece is looked for after the one before it, so an odd piece that repeats an
            // earlier readable piece (a second "子曰") blanks its own place.
            int from=0;
            for(int i=0;i<list.size();i++){
                String item=list.get(i);
                int start=yuanwen.indexOf(item,from);
                if(start<0){continue;}
                from=start+item.length();
                // Only odd indexes are blanked, so the first, third and later pieces stay
                // readable: with pieces "子曰", "学而时习之", "不亦说乎" only the second becomes "_____".
                if(i%2==1){
                    // The replacement has the piece's own length, so later offsets and from stay
                    // valid.
                    yuanwen=yuanwen.substring(0,start)+getSpaceStr(item.length())+yuanwen.substring(from);
                }
            }
        }
        curType=type;
        btn_swith_type_cur.setTextColor(selTextColor);
        btn_swith_type_cur.setBackgroundColor(selBgColor);

        // Every render returns to the blanked view, so the full-text button is shown and the
        // continue button is hidden.
        btn_quanwen.setVisibility(View.VISIBLE);
        btn_continue.setVisibility(View.GONE);
        setZhengWen("       "+yuanwen);
    }


    /**
     * Returns length underscores; a length of zero or less gives an empty string.
     */
    private String getSpaceStr(int length){
        String rs="";
        for(int i=0;i<length;i++){
            rs+="_";
        }
        return rs;
    }

    private void setZhengWen(String yuanwen){
        // The pixel width of one CJK character is passed as the text size, together with a text
        // color and three dp values (1.5, 10 and 40) converted to pixels for this screen.
        int txtSize= (int) tv_zhengwen.getPaint().measureText("我");
        tv_zhengwen.setString(yuanwen,txtSize,ScreenUtils.getFitScreenSizeDp2Px(this,1.5f), Color.parseColor("#313031"),ScreenUtils.getFitScreenSizeDp2Px(this,10.0f),ScreenUtils.getFitScreenSizeDp2Px(this,40.0f));
    }

    @Override
    protected void onPageViewClick(View v) {
        // Repeated taps caught by mAntiShake are dropped.
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }else if (articleBean == null) {
            // Until the article has loaded there is no text to blank or show.
        }else if (id == R.id.btn_swith_type_1) {
            renderZhengWen(1);
        }else if (id == R.id.btn_swith_type_2) {
            renderZhengWen(2);
        }else if (id == R.id.btn_swith_type_3) {
            renderZhengWen(3);
        }else if (id == R.id.btn_quanwen) {
            // Shows the unmodified body without changing curType, so the continue button can
            // restore the last mode.
            setZhengWen("       "+articleBean.getYuanwen());
            btn_quanwen.setVisibility(View.GONE);
            btn_continue.setVisibility(View.VISIBLE);
        }else if (id == R.id.btn_continue) {
            renderZhengWen(curType);
            btn_quanwen.setVisibility(View.VISIBLE);
            btn_continue.setVisibility(View.GONE);
        }
    }

}
