/*
 * Shows one article, whose id arrives as the "artid" intent extra. A bundled HTML page is loaded
 * into a WebView with JavaScript and a URL-scheme bridge set up. Each time that page finishes
 * loading, the article is requested from the server by form POST. The title and source text go
 * into native TextViews, and the body text is passed to a JavaScript function in the page. Two
 * buttons start other article screens, passing the same id along.
 */
package com.lz.localgamexgw.activity.Article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.BaseActivity;
import com.lz.localgamexgw.bean.ArticleBean;
import com.lz.localgamexgw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexgw.utils.JsBridge.LDJSActivityInterface;
import com.lz.localgamexgw.utils.JsBridge.LDJSService;
import com.lz.localgamexgw.utils.JsUtils.JavaScriptInterface;
import com.lz.localgamexgw.utils.JsUtils.JsUtil;
import com.lz.localgamexgw.utils.JsonUtil;
import com.lz.localgamexgw.utils.RequestFailStausUtil;
import com.lz.localgamexgw.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

public class ArticleInfoActivity extends BaseActivity implements LDJSActivityInterface {

    private WebView web_zhengwen;
    /**
     * Set in onPageStarted and cleared at the end of onPageFinished. The bridge start-up steps
     * then run only for a finish that had a matching start.
     */
    private boolean isWebviewStarted = false;

    /**
     * Null when the launching Intent has no "artid" extra. It is then sent as-is in the request
     * parameters.
     */
    private String artid;

    private TextView tv_chuchu;
    private TextView tv_title;

    protected LDJSService jsBridgeService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_info);
        initView();
    }

    private void initView() {

        // Must be read before initWebView, because the page-finished callback uses artid for the
        // request.
        artid = getIntent().getStringExtra("artid");

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.btn_beimo).setOnClickListener(mClickListener);
        findViewById(R.id.btn_ceyan).setOnClickListener(mClickListener);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_chuchu = (TextView) findViewById(R.id.tv_chuchu);

        web_zhengwen = (WebView) findViewById(R.id.web_zhengwen);
        initWebView();
    }


    private void initWebView() {

        web_zhengwen.setBackgroundColor(Color.TRANSPARENT);//设置透明背景

        WebSettings webSettings = web_zhengwen.getSettings();

        //UserAgent
        HttpUtil.getInstance().setWebViewUserAgent(web_zhengwen);

        //启用支持javascript
        webSettings.setJavaScriptEnabled(true);      //设置支持JS
        webSettings.setAllowFileAccess(true);

        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        //不使用缓存，加载最新的网页
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //正文内容可以正常显示中文
        webSettings.setDefaultTextEncodingName("UTF-8");

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setTextZoom(100);//设置默认大小

        //Android 5.0以后允许混合内容
        try {
            // The try/catch guards the call on builds where it may throw.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        web_zhengwen.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Page alerts become toasts instead of dialogs, and an empty message is skipped.
                if(!TextUtils.isEmpty(message)){
                    ToastUtils.showShortToast(ArticleInfoActivity.this, message);
                }
                // Confirming releases the JavaScript caller waiting on alert(). Returning true
                // then stops the WebView from showing its own dialog.
                result.confirm();
                return true;
            }

        });

        web_zhengwen.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs with the bridge prefix are handed to the bridge and never navigated to. All
                // other URLs get the default handling.
                if (url.startsWith("ldjsbridge")) {
                    // jsBridgeService is non-null here because it is created below before loadUrl
                    // starts any navigation.
                    jsBridgeService.handleURLFromWebview(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view,errorCode,description,failingUrl);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isWebviewStarted = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (isWebviewStarted) {
                    // The order is: tell the bridge the page finished, fire the ready event, then
                    // call the page's own pageViewDidLoaded hook.
                    jsBridgeService.onWebPageFinished();
                    jsBridgeService.readyWithEventName("LDJSBridgeServiceReady");
                    JsUtil.webLoadJs(web_zhengwen, "pageViewDidLoaded");
                }

                isWebviewStarted = false;
                // Runs on every page finish, whether or not a start was seen. A page that loads
                // again therefore requests the article again.
                queryArticlesInfo(artid);
            }

        });

        // Created once. The configuration is named by the file "PluginConfig.json".
        if(jsBridgeService == null){
            jsBridgeService = new LDJSService(web_zhengwen, ArticleInfoActivity.this, "PluginConfig.json");
        }


        // The page can reach this JavaScriptInterface as the global object "android".
        web_zhengwen.addJavascriptInterface(new JavaScriptInterface(this),"android");
        // Loaded last so the clients, the bridge and the interface are all in place before any
        // callback fires.
        web_zhengwen.loadUrl("file:///android_asset/Article/article_info.htm");
    }

    /**
     * Posts action=queryArticleInfo with the given id. It is called from onPageFinished, so the
     * page's setArticleInfoData function already exists when the result arrives.
     */
    public void queryArticlesInfo(String artid) {

        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryArticleInfo");
        params.put("artid", artid);

        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/xgw/xgw.ashx", params, "", new HttpUtil.DataCallBack() {


            @Override
            public void requestSuccess(String result) throws Exception {

                // A status other than 0 is handed to the shared error handler. A network failure
                // shows a toast.
                if(TextUtils.isEmpty(result)){return;}
                JSONObject jsonObject = new JSONObject(result);
                // A missing or non-integer status falls back to -1, so it counts as an error.
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status != 0) {
                    RequestFailStausUtil.handlerRequestErrorStatus(ArticleInfoActivity.this, result);
                    return;
                }

                // The article fields are read from the top level of the response object, not from
                // a nested member.
                ArticleBean article = mGson.fromJson(result, new TypeToken<ArticleBean>(){}.getType());
                if(article == null){
                    ToastUtils.showShortToast("文章详情查询失败");
                    return;
                }


                tv_title.setText(article.getTitle());
                tv_chuchu.setText(article.getChuchu());
                // The WebView may be null by the time this asynchronous callback runs, so it is
                // checked first.
                if(web_zhengwen != null){
                    // Calls the page's setArticleInfoData function with the body text, which the
                    // page then renders.
                    JsUtil.webLoadJs(web_zhengwen, "setArticleInfoData", article.getYuanwen_zs());
                }

            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });

    }


    @Override
    protected void onPageViewClick(View v){
        if(mAntiShake.check(v)){return;}
        int id = v.getId();
        // finish() does not return, but the ids differ, so the checks below cannot also match a
        // back click.
        if(id == R.id.iv_back){
            finish();
        }
        // Both buttons forward the same artid, so the next screen loads the same article.
        if(id == R.id.btn_beimo){
            Intent intent = new Intent(this, ArticleBeiMoActivity.class);
            intent.putExtra("artid", artid);
            startActivity(intent);
        }
        else if(id == R.id.btn_ceyan){
            Intent intent = new Intent(this, ArticleCeyanActivity.class);
            intent.putExtra("artid", artid);
            startActivity(intent);
        }
    }



    @Override
    public Context getContext(){
        return getApplicationContext();
    }

    @Override
    public Activity getActivity(){
        return this;
    }

}
