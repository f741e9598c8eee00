/*
 * Lets the user search articles by keyword and open a result. A search can start from the search
 * button, the keyboard's search action or a tapped history chip, and each path reaches
 * queryGsList. That method saves the word to DbService history, posts a form request and then
 * either fills the RecyclerView or shows the no-data text. showHistory rebuilds the history chips
 * from DbService and reuses FitSizeTextView instances through a pool. Opening an article first
 * goes through LockPointsManager.unlockScene, and ArticleInfoActivity starts only when the unlock
 * succeeds.
 */
package com.lz.localgamexgw.activity.Article;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.BaseActivity;
import com.lz.localgamexgw.bean.ArticleBean;
import com.lz.localgamexgw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexgw.utils.JsonUtil;
import com.lz.localgamexgw.utils.LockPointsManager;
import com.lz.localgamexgw.utils.RequestFailStausUtil;
import com.lz.localgamexgw.utils.ScreenUtils;
import com.lz.localgamexgw.utils.ToastUtils;
import com.lz.localgamexgw.utils.db.DbService;
import com.lz.localgamexgw.view.FitSizeTextView;
import com.lz.localgamexgw.view.FlowLayout;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    private EditText et_words;
    private ImageView btn_clear_keys;
    private TextView btn_search;
    private TextView tv_no_data;
    private LinearLayout fl_history;
    private FlowLayout fl_history_con;
    /**
     * Container handed to LockPointsManager.unlockScene when a result is tapped, so the unlock UI
     * can be placed in it.
     */
    private FrameLayout fl_float;

    private LinearLayout fl_result;
    private RecyclerView recyclerview;
    private ArticleListAdapter mAdapter;
    /**
     * Backing list that mAdapter was built on, so it is refilled in place and never replaced.
     */
    private List<ArticleBean> mListData = new ArrayList<>();
    /**
     * Fetched on first use in either queryGsList or the clear-keys click, then reused.
     */
    private InputMethodManager mInputManager;
    /**
     * History chips that are detached from fl_history_con and wait to be reused by
     * getTextViewFromPool.
     */
    private List<FitSizeTextView> listTextViewPool = new ArrayList<>();
    /**
     * History chips currently inside fl_history_con; showHistory moves every one of them back to
     * the pool before it adds new ones.
     */
    private List<FitSizeTextView> lisTextView = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        btn_search = findViewById(R.id.btn_search);
        btn_search.setOnClickListener(mClickListener);
        et_words = findViewById(R.id.et_words);
        btn_clear_keys = findViewById(R.id.btn_clear_keys);
        tv_no_data = findViewById(R.id.tv_no_data);

        fl_history = findViewById(R.id.fl_history);
        fl_history_con = findViewById(R.id.fl_history_con);
        // The chip flow is capped at 4 rows, on top of the 50-entry limit in showHistory.
        fl_history_con.setmIntMaxRows(4);
        fl_float = findViewById(R.id.fl_float);

        btn_clear_keys.setOnClickListener(mClickListener);
        findViewById(R.id.btn_clear_history).setOnClickListener(mClickListener);

        et_words.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field has text, so after an edit to ""
                // it disappears.
                if (!TextUtils.isEmpty(s.toString())) {
                    btn_clear_keys.setVisibility(View.VISIBLE);
                } else {
                    btn_clear_keys.setVisibility(View.GONE);
                }
            }
        });
        et_words.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard's search action reuses the search button's click path, including
                // its repeat-click check. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    btn_search.performClick();
                    return true;
                }
                return false;
            }
        });
        et_words.requestFocus();
        // The keyboard is requested 300 ms later instead of directly in onCreate, after the focus
        // request above, so that it runs once the view has been set up.
        et_words.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(et_words);
            }
        },300);

        fl_result = findViewById(R.id.fl_result);
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ArticleListAdapter(this,R.layout.item_article_list,mListData);
        recyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes mListData directly because the adapter renders that same
                // list.
                ArticleBean articleBean = mListData.get(position);

                // The unlock key is per article; for example, artid 42 gives "unlock_article_42".
                String key = "unlock_article_" + articleBean.getArtid();
                LockPointsManager.getInstance(SearchActivity.this)
                        .unlockScene(key,
                        null,
                        fl_float,
                        articleBean.getLocktype(), new LockPointsManager.IUnlockSuccess() {
                            @Override
                            public void onSuccess(int lockType) {
                                // This runs only from onSuccess, so a failed or dismissed unlock
                                // never opens the article.
                                Intent intent = new Intent(SearchActivity.this, ArticleInfoActivity.class);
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

        // Starting state: no results and no empty-message, only the history section.
        fl_result.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.GONE);
        showHistory();
    }

    private void showSoftInput(EditText mEditTextSearch) {
        // Any exception from fetching the service or showing the keyboard is printed instead of
        // crashing the activity.
        try {
            InputMethodManager imm = (InputMethodManager) this.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditTextSearch, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void queryGsList() {
        String key = et_words.getText().toString();
        // An empty keyword only shows a toast: no request is sent and nothing is written to
        // history.
        if (TextUtils.isEmpty(key)) {
            ToastUtils.showShortToast("请输入搜索关键词");
            return;
        }
        // Focus is dropped and the keyboard hidden before the request so the result list is not
        // covered.
        et_words.clearFocus();
        if (mInputManager == null) {
            mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        mInputManager.hideSoftInputFromWindow(et_words.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // The word goes into history before the request, so it is recorded whether or not the
        // request succeeds.
        DbService.getInstance(this).insertSearchWord(key);
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryArticlesByKeys");
        params.put("keys", key);
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/xgw/xgw.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {

            }

            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body changes nothing on screen. A status field that is missing reads as
                // -1 and takes the error branch.
                if (TextUtils.isEmpty(result)) return;
                JSONObject jsonObject = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {
                    JSONArray items = JsonUtil.getJSONArrayInJson(jsonObject,"items");
                    // When "items" is absent the screen is left as it was.
                    if (items == null) return;
                    List<ArticleBean> list = mGson.fromJson(items.toString(), new TypeToken<List<ArticleBean>>() {
                    }.getType());
                    // Zero results show the no-data text and hide both the list and the history.
                    if (list.size() == 0) {
                        fl_result.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.VISIBLE);
                        fl_history.setVisibility(View.GONE);
                    } else {
                        fl_result.setVisibility(View.VISIBLE);
                        tv_no_data.setVisibility(View.GONE);
                        fl_history.setVisibility(View.GONE);
                        // The list is cleared and refilled in place because mAdapter holds this
                        // list object. The scroll puts the new results at the top.
                        mListData.clear();
                        mListData.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        recyclerview.scrollToPosition(0);
                    }
                } else {
                    // Any non-zero status is passed, with the raw response, to
                    // RequestFailStausUtil.
                    RequestFailStausUtil.handlerRequestErrorStatus(SearchActivity.this,result);
                }
            }
        });
    }

    /**
     * Rebuilds the chips in two phases. First every chip currently shown is detached and returned
     * to the pool; then up to 50 stored words are drawn from the pool. For example, 3 stored words
     * produce 3 chips and leave the section visible, while 0 hide it.
     */
    private void showHistory() {
        fl_history.setVisibility(View.VISIBLE);
        for (FitSizeTextView textView : lisTextView) {
            fl_history_con.removeView(textView);
            listTextViewPool.add(textView);
        }
        lisTextView.clear();
        List<String> list = DbService.getInstance(this).querySearchList();
        // At most 50 words become chips, even when the database returns more.
        int limit = 50;
        for (int i = 0; i < limit; i++) {
            if (i >= list.size()) break;
            FitSizeTextView tv = getTextViewFromPool();
            tv.setText(list.get(i));
            // LayoutParams margins are in pixels, so 35 and 60 are raw px values, not dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = 35;
            layoutParams.rightMargin = 60;
            fl_history_con.addView(tv, layoutParams);
        }
        if (list.size() > 0) {
            fl_history.setVisibility(View.VISIBLE);
        } else {
            fl_history.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the first pooled chip when one is available and builds a new one otherwise. Both paths
     * record the chip in lisTextView so the next showHistory can reclaim it.
     */
    private FitSizeTextView getTextViewFromPool() {
        if (listTextViewPool.size() > 0) {
            FitSizeTextView tv = listTextViewPool.get(0);
            lisTextView.add(tv);
            listTextViewPool.remove(0);
            return tv;
        }
        // Vertical padding is 8 dp and horizontal padding is twice that, 16 dp.
        int paddingHeight = ScreenUtils.dp2px(this, 8);
        int paddingWidth = paddingHeight * 2;
        FitSizeTextView tv = new FitSizeTextView(this);
        tv.setTextColor(Color.parseColor("#252525"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tv.setPadding(paddingWidth, paddingHeight, paddingWidth, paddingHeight);
        tv.setBackgroundColor(Color.parseColor("#f8f9fb"));
        tv.setCornerRadius(15);
        lisTextView.add(tv);
        // The listener is set only when a chip is created, and pooled chips keep it. It reads the
        // chip's text at click time, so reused chips search their new word.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                et_words.setText(tv.getText());
                btn_search.performClick();
            }
        });
        return tv;
    }

    @Override
    protected void onPageViewClick(View v) {
        // A click that mAntiShake.check flags is dropped before any branch runs.
        if (mAntiShake.check(v)) return;
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.btn_search:

                queryGsList();
                break;

            case R.id.btn_clear_keys:

                // Returns the screen to its starting state: empty field, history shown and the
                // keyboard reopened on the field.
                et_words.setText("");
                btn_clear_keys.setVisibility(View.GONE);
                fl_result.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.GONE);
                showHistory();
                et_words.requestFocus();
                if (mInputManager == null) {
                    mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                mInputManager.showSoftInput(et_words, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.btn_clear_history:
                // The stored history is cleared and the chips are rebuilt from whatever the
                // database now returns.
                DbService.getInstance(this).clearSearch();
                showHistory();
                break;
        }
    }
}
