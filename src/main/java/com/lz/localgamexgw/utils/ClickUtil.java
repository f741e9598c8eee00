/*
 * Dispatches a ClickBean by its method string. The two web-view methods open their activities with
 * the URL-decoded config, Browser views the bean's url, OpenQQ views a chat URI built from the qq
 * value, OpenWxfk loads a page in an off-screen WebView, and OpenFanKui starts FanKuiActivity.
 * Empty or unknown methods do nothing, and every branch runs inside one try, so a failed start is
 * printed rather than thrown.
 */
package com.lz.localgamexgw.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lz.localgamexgw.activity.CommonWebView;
import com.lz.localgamexgw.activity.CommonWebViewWithoutParams;
import com.lz.localgamexgw.activity.Mine.FanKuiActivity;
import com.lz.localgamexgw.bean.ClickBean;

import java.net.URLDecoder;

public class ClickUtil {
    public static void click(final Context context, ClickBean clickBean){
        if(context==null||clickBean==null){
            return;
        }

        try {
            String method = clickBean.getMethod();
            if (TextUtils.isEmpty(method)) {
                return;
            }

            // Both share methods return at once and have no effect.
            if ("ShowSharePannel".equals(method)) {
                return;
            } else if ("Share".equals(method)) {
                return;
            } else if ("WebView".equals(method)) {
                Intent intent = new Intent(context, CommonWebView.class);
                String url = clickBean.getConfig();
                // The one-argument decode uses the platform default charset; for example, %20
                // becomes a space.
                intent.putExtra("config", URLDecoder.decode(url));
                context.startActivity(intent);
            } else if ("WebViewWithoutParams".equals(method)) {
                Intent intent = new Intent(context, CommonWebViewWithoutParams.class);
                String url = clickBean.getConfig();
                intent.putExtra("config", URLDecoder.decode(url));
                context.startActivity(intent);
            } else if ("Browser".equals(method)) {
                try {
                    String url = clickBean.getUrl();
                    // An empty url opens nothing. A url that no installed app can view throws
                    // ActivityNotFoundException, which is caught here.
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(url));
                        intent.setAction(Intent.ACTION_VIEW);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("OpenQQ".equals(method)) {
                try {
                    String url = "mqqwpa://im/chat?chat_type=crm&uin=" + clickBean.getQq() + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("OpenWxfk".equals(method)) {
                // The WebView is not added to any layout; it only loads the page so that redirects
                // to the scheme below can be caught and handed to an app.
                WebView webView=new WebView(context);
                //设置WebView属性，能够执行Javascript脚本
                webView.getSettings().setJavaScriptEnabled(true);

                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        try {
                            // Only URLs with this scheme are launched externally. If no app
                            // handles them, the catch returns false so the WebView keeps the load,
                            // and other URLs fall through to the default handling.
                            if (url.startsWith("weixin://")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                context.startActivity(intent);
                                return true;
                            }
                        } catch (Exception e) { // 防止crash (如果手机上没有微信)
                            return false;
                        }
                        //返回false表示此url默认由系统处理,url未加载完成，会继续往下走
                        //返回true表示由开发者处理，系统不处理.
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        handler.cancel();  //证书校验失败时停止加载
                    }
                });
                webView.loadUrl("https://work.weixin.qq.com/kfid/YOUR_KF_ID");
            } else if ("OpenFanKui".equals(method)) {
                Intent intent = new Intent(context, FanKuiActivity.class);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
