/*
 * Opens a web page whose address comes from the "url" key of the JSON string in the Intent extra
 * "config", passed through getLoadUrl so a subclass can rewrite it. The page's title fills the
 * title bar, the back icon finishes the activity, and the back key walks back through the page
 * history before leaving.
 */
package com.lz.localgamexgw.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lz.localgamexgw.R;

import org.json.JSONObject;

/**
 * 网页：打开Intent的"config"（JSON {"url":...}）里的地址，标题取网页标题
 */
public class CommonWebViewWithoutParams extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        TextView tvTitle = findViewById(R.id.tv_title);
        mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tvTitle.setText(title);
            }
        });

        String url = "";
        try {
            // A missing extra or bad JSON is caught and leaves the address empty, and that empty
            // address still goes to getLoadUrl and loadUrl.
            url = new JSONObject(getIntent().getStringExtra("config")).optString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWebView.loadUrl(getLoadUrl(url));
    }

    /**
     * Hook for subclasses; here the address is loaded unchanged.
     */
    protected String getLoadUrl(String url) {
        return url;
    }

    @Override
    protected void onPageViewClick(View view) {
        if (mAntiShake.check(view)) {
            return;
        }
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
