/*
 * Collects free-text feedback and posts it to the server. A TextWatcher keeps a live character
 * count and recolours the submit button: grey while the trimmed text is empty, orange once it has
 * content. The button stays clickable either way, and the empty check happens on submit.
 * Submitting hides the keyboard, URL-encodes the trimmed text and sends it, one request at a time
 * under mBooleanIsUpload. A reply with status 0 closes the screen, and any msg in the reply is
 * shown as a toast.
 */
package com.lz.localgamexgw.activity.Mine;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.BaseActivity;
import com.lz.localgamexgw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexgw.utils.JsonUtil;
import com.lz.localgamexgw.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexgw.utils.ToastUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 反馈
 */
public class FanKuiActivity extends BaseActivity {

    private TextView mTextLength;
    private EditText mEditText;
    /**
     * Fetched lazily on first use, by either the submit click or finish.
     */
    private InputMethodManager mInputManager;
    /**
     * Set while a feedback request is in flight; both callbacks clear it, and startUploadSugestion
     * ignores calls while it is set.
     */
    private boolean mBooleanIsUpload;
    private TextView mTextUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fankui);
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.transparent));
        StatusBarUtils.setStatusBarFontColor(this, true);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        mTextUpload = findViewById(R.id.tv_upload);
        mTextUpload.setOnClickListener(mClickListener);
        // The cast requires the layout to give tv_upload a GradientDrawable background. The same
        // drawable is recoloured in place here and in the text watcher, starting in the grey
        // state.
        GradientDrawable background = (GradientDrawable) mTextUpload.getBackground();
        background.setColor(Color.parseColor("#bebcb9"));
        // The corner radius of 19 goes through scaleSize, so it follows the screen-fit size
        // conversion rather than raw pixels.
        background.setCornerRadius(scaleSize(19f));
        mTextUpload.setBackground(background);
        mTextUpload.setTextColor(Color.parseColor("#deded9"));
        mTextLength = findViewById(R.id.tv_text_length);
        mTextLength.setText("0");
        mEditText = (EditText) findViewById(R.id.et_fankui);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (TextUtils.isEmpty(text)){
                    mTextLength.setText("0");
                }else {
                    // Counts the untrimmed text, so "  ab" shows 4 even though only two characters
                    // will be sent.
                    mTextLength.setText(""+text.length());
                }
                String trim = text.trim();
                GradientDrawable background = (GradientDrawable) mTextUpload.getBackground();
                // Colour follows the trimmed text, so "   " leaves the button grey while the count
                // shows 3.
                if (TextUtils.isEmpty(trim)){
                    background.setColor(Color.parseColor("#bebcb9"));
                    mTextUpload.setTextColor(Color.parseColor("#deded9"));
                }else {
                    background.setColor(Color.parseColor("#fc9f41"));
                    mTextUpload.setTextColor(Color.parseColor("#ffffff"));
                }
                mTextUpload.setBackground(background);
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
        if (id == R.id.tv_upload){
            if (mEditText == null){
                return;
            }
            if (mInputManager == null){
                mInputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            }
            // The keyboard is hidden before validation, so it closes even when the empty-text
            // toast follows.
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            String sugestion = mEditText.getText().toString().trim();
            if (TextUtils.isEmpty(sugestion)){
                ToastUtils.showShortToast("意见和建议不能为空");
                return;
            }
            startUploadSugestion(sugestion);
            return;
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (mInputManager == null){
            mInputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 提交反馈
     */
    private void startUploadSugestion(String sugestion) {
        // Repeats the empty check, so a direct call with blank text gets the toast and no request
        // is sent.
        if (TextUtils.isEmpty(sugestion)){
            ToastUtils.showShortToast("意见和建议不能为空");
            return;
        }
        if (mBooleanIsUpload){
           return;
        }
        mBooleanIsUpload = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "addFeedback");
        // Encoded with the one-argument URLEncoder.encode, which uses the platform default
        // charset; e.g. a space becomes "+".
        params.put("content", URLEncoder.encode(sugestion));
        HttpUtil.getInstance().postFormRequest(this, "https://app.gamehost.example//miniapp/com/feedback.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Cleared before parsing, so a non-JSON reply that makes JSONObject throw still
                // lets the user submit again.
                mBooleanIsUpload = false;
                JSONObject jsonObject = new JSONObject(result);
                // A missing status defaults to -1, which keeps the screen open; msg is URL-decoded
                // before it is shown.
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                String msg = JsonUtil.getStringInJson(jsonObject, "msg", "");
                if (!TextUtils.isEmpty(msg)){
                    ToastUtils.showShortToast(URLDecoder.decode(msg));
                }
                if (status == 0){
                    // Calls the activity's own finish, which also hides the keyboard.
                    FanKuiActivity.this.finish();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure only clears the flag; no message is shown and the text stays
                // for another attempt.
                mBooleanIsUpload = false;
            }
        });
    }
}
