package com.lz.localgamexgw.utils.JsBridge;

import android.net.Uri;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Bridge between a page and native plugins. The asset config is a JSON array of
 * {"pluginname", "classname"}. A page calls a plugin with the URL
 * ldjsbridge://pluginname/method?arg, which runs the public method(LDJSActivityInterface, String)
 * of a new instance of that class.
 */
public class LDJSService {
    private WebView mWebView;
    private LDJSActivityInterface mActivityInterface;
    private HashMap<String, String> mPlugins = new HashMap<>();

    public LDJSService(WebView webView, LDJSActivityInterface activityInterface, String configAssetName) {
        this.mWebView = webView;
        this.mActivityInterface = activityInterface;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    activityInterface.getContext().getAssets().open(configAssetName), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            JSONArray plugins = new JSONArray(sb.toString());
            for (int i = 0; i < plugins.length(); i++) {
                JSONObject plugin = plugins.getJSONObject(i);
                mPlugins.put(plugin.getString("pluginname"), plugin.getString("classname"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleURLFromWebview(String url) {
        Uri uri = Uri.parse(url);
        String className = mPlugins.get(uri.getHost());
        if (className == null || uri.getPath() == null) {
            return;
        }
        try {
            Class<?> pluginClass = Class.forName(className);
            pluginClass.getMethod(uri.getPath().replace("/", ""), LDJSActivityInterface.class, String.class)
                    .invoke(pluginClass.newInstance(), mActivityInterface, uri.getQuery());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the loaded page LDJSBridge.call(plugin, method, arg), which sends the bridge URL.
     */
    public void onWebPageFinished() {
        mWebView.evaluateJavascript("window.LDJSBridge={call:function(p,m,a){location.href='ldjsbridge://'+p+'/'+m+'?'+encodeURIComponent(a||'');}};", null);
    }

    public void readyWithEventName(String eventName) {
        mWebView.evaluateJavascript("document.dispatchEvent(new Event('" + eventName + "'));", null);
    }
}
