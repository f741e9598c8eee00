/*
 * Lists the articles of one class, whose id and display name arrive as the "classid" and
 * "classname" intent extras. The list is fetched by form POST and shown in a RecyclerView. A tap
 * first goes through LockPointsManager's unlock flow for that article, using a key built from its
 * artid. Only when that flow reports success does it open the article screen. Each onResume
 * redraws the rows so their lock display can change after an unlock.
 */
package com.lz.localgamexgw.activity.Article;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.BaseActivity;
import com.lz.localgamexgw.bean.ArticleBean;
import com.lz.localgamexgw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexgw.utils.JsonUtil;
import com.lz.localgamexgw.utils.LockPointsManager;
import com.lz.localgamexgw.utils.RequestFailStausUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文章列表
 */

public class ArticleListActivity extends BaseActivity {

    private RecyclerView recyclerview;
    private ArticleListAdapter mAdapter;
    /**
     * The adapter renders this list, and query results refill it in place.
     */
    private List<ArticleBean> mListData = new ArrayList<>();

    /**
     * Passed to the unlock flow as the container view for whatever it shows.
     */
    private FrameLayout fl_float;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding makes each row re-check its unlock status, so a row unlocked on another screen
        // changes look. mAdapter is set in onCreate, which always runs before onResume.
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        fl_float = (FrameLayout) findViewById(R.id.fl_float);

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ArticleListAdapter(this, R.layout.item_article_list, mListData);
        recyclerview.setAdapter(mAdapter);


        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Final so the unlock callback, which may run later, still opens the article that
                // was tapped.
                final ArticleBean articleBean = mListData.get(position);
                // Must match the key ArticleListAdapter builds. For artid "12" it is
                // "unlock_article_12".
                String topKey = "unlock_article_"+articleBean.getArtid();
                LockPointsManager.getInstance(ArticleListActivity.this).unlockScene(topKey, null, fl_float, articleBean.getLocktype(), new LockPointsManager.IUnlockSuccess() {

                    @Override
                    public void onSuccess(int payState) {
                        Intent intent = new Intent(ArticleListActivity.this, ArticleInfoActivity.class);
                        intent.putExtra("artid", articleBean.getArtid());
                        startActivity(intent);
                    }

                });
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        Intent intent = getIntent();
        String classid = intent.getStringExtra("classid");
        String classname = intent.getStringExtra("classname");
        ((TextView)findViewById(R.id.tv_title)).setText(classname);
        // Runs after the title is set. Rows stay empty until the response arrives.
        queryArticlesList(classid);
    }

    public void queryArticlesList(String classid) {

        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryArticlesList");
        params.put("classid", classid);

        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/xgw/xgw.ashx", params, "", new HttpUtil.DataCallBack() {

            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body leaves the current rows untouched.
                if(TextUtils.isEmpty(result)){return;}
                JSONObject jsonObject = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                // Any status other than 0, including the -1 fallback, goes to the shared error
                // handler.
                if (status != 0) {
                    RequestFailStausUtil.handlerRequestErrorStatus(ArticleListActivity.this, result);
                    return;
                }

                JSONArray jsonArray = JsonUtil.getJSONArrayInJson(jsonObject, "items");
                // A missing or empty items array returns before clearing, so the earlier rows
                // remain.
                if (jsonArray == null || jsonArray.length() == 0) {return;}
                // Each element of items is mapped onto an ArticleBean by Gson.
                List<ArticleBean> list = mGson.fromJson(jsonArray.toString(), new TypeToken<List<ArticleBean>>(){}.getType());

                // Clearing and refilling the same list keeps the adapter bound to it.
                mListData.clear();
                mListData.addAll(list);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });

    }


    @Override
    protected void onPageViewClick(View v){
        // Clicks rejected by AntiShake are dropped.
        if(mAntiShake.check(v)){return;}
        int id = v.getId();
        if(id == R.id.iv_back){
            finish();
        }
    }

}
