package com.lz.localgamexgw.utils.HTTPUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous form posts. Every form carries the stored userid and token (and the device ids
 * that are known); callbacks run on the main thread. Where the system property api.host is set
 * (e.g. http://127.0.0.1:8123), requests go to that scheme and host with the URL's path and query.
 */
public class HttpUtil {
    private static HttpUtil instance;
    private OkHttpClient mOkHttpClient;
    private Handler mHandler;

    private HttpUtil() {
        mOkHttpClient = new OkHttpClient();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    public interface DataCallBack {
        void requestSuccess(String result) throws Exception;

        void requestFailure(Request request, IOException e);
    }

    /**
     * Posts params (may be null) as a form to url. The caller's params win over the added ones.
     * callBack may be null. tag is set as the request's tag.
     */
    public void postFormRequest(Context context, String url, HashMap<String, String> params, String tag, final DataCallBack callBack) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        HashMap<String, String> form = new HashMap<>();
        form.put("userid", sp.getUserid());
        form.put("token", sp.getToken());
        form.put("oaid", sp.getOaid());
        form.put("anzhuoid", sp.getAnZhuoid());
        if (params != null) {
            form.putAll(params);
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        final Request request = new Request.Builder().url(toApiHost(url)).tag(tag).post(builder.build()).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                deliverFailure(request, e, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    body = response.body().string();
                } catch (IOException e) {
                    deliverFailure(request, e, callBack);
                    return;
                } finally {
                    response.close();
                }
                if (callBack == null) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callBack.requestSuccess(body);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private void deliverFailure(final Request request, final IOException e, final DataCallBack callBack) {
        if (callBack == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.requestFailure(request, e);
            }
        });
    }

    /**
     * Swaps scheme and host for api.host where it is set; the path (double slashes included) and
     * query stay as written.
     */
    private String toApiHost(String url) {
        String host = System.getProperty("api.host");
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        int hostStart = url.indexOf("://");
        int pathStart = url.indexOf('/', hostStart < 0 ? 0 : hostStart + 3);
        return pathStart < 0 ? host : host + url.substring(pathStart);
    }

    public void setWebViewUserAgent(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString(settings.getUserAgentString() + " " + webView.getContext().getPackageName());
    }
}
