package com.lz.localgamexgw.activity.Article;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lz.localgamexgw.AppSandbox;
import com.lz.localgamexgw.R;

import com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
/**
 * Reading, reciting, quiz and search, each started with the extras the app passes, as a
 * registered user.
 */
public class ArticleScreensTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppSandbox.startBackend();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
                + "/webservice/base/UserReg.ashx").openConnection();
        connection.setRequestMethod("POST");
        JSONObject user = new JSONObject(read(connection.getInputStream()));
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.setUserid(user.getString("userid"));
        sp.setToken(user.getString("token"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadedPageGetsTheArticleTextAndButtonsOpenReciteAndQuiz() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ArticleInfoActivity.class).putExtra("artid", "101");
        ArticleInfoActivity activity = Robolectric.buildActivity(ArticleInfoActivity.class, start).setup().get();
        WebView web = activity.findViewById(R.id.web_zhengwen);
        ShadowWebView shadowWeb = shadowOf(web);
        String url = "file:///android_asset/Article/article_info.htm";
        assertEquals(url, shadowWeb.getLastLoadedUrl());
        String page = read(activity.getAssets().open("Article/article_info.htm"));
        assertTrue(page.contains("function setArticleInfoData(") && page.contains("function pageViewDidLoaded("));

        // The WebView's part: the page starts and finishes loading.
        WebViewClient client = shadowWeb.getWebViewClient();
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        assertEquals("pageViewDidLoaded()", shadowWeb.getLastEvaluatedJavascript());
        assertTrue(client.shouldOverrideUrlLoading(web, "ldjsbridge://none/call?x"));

        TextView title = activity.findViewById(R.id.tv_title);
        AppSandbox.idleUntil(() -> title.getText().length() > 0);
        assertEquals("静夜思", title.getText().toString());
        assertEquals("唐·李白", ((TextView) activity.findViewById(R.id.tv_chuchu)).getText().toString());
        String js = shadowWeb.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("setArticleInfoData(\"注释：疑：好像。"));

        activity.findViewById(R.id.btn_beimo).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleBeiMoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("artid"));
        activity.findViewById(R.id.btn_ceyan).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleCeyanActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("artid"));
    }

    @Test
    public void recitingBlanksInThreeModesAndShowsTheFullText() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ArticleBeiMoActivity.class).putExtra("artid", "202");
        ArticleBeiMoActivity activity = Robolectric.buildActivity(ArticleBeiMoActivity.class, start).setup().get();
        TextView text = activity.findViewById(R.id.tv_zhengwen);
        AppSandbox.idleUntil(() -> text.getText().length() > 0);
        assertEquals("温故而知新", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("__：“_____，_____。”__：“______，______。”", text.getText().toString().trim());
        activity.findViewById(R.id.btn_swith_type_2).performClick();
        assertEquals("子_：“温____，可____。”子_：“学_____，思_____。”", text.getText().toString().trim());
        // Every other clause: the second 子曰 is blanked, the first stays.
        activity.findViewById(R.id.btn_swith_type_3).performClick();
        String mode3 = "子曰：“_____，可以为师矣。”__：“学而不思则罔，______。”";
        assertEquals(mode3, text.getText().toString().trim());

        activity.findViewById(R.id.btn_quanwen).performClick();
        assertEquals("子曰：“温故而知新，可以为师矣。”子曰：“学而不思则罔，思而不学则殆。”", text.getText().toString().trim());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_continue).getVisibility());
        activity.findViewById(R.id.btn_continue).performClick();
        assertEquals(mode3, text.getText().toString().trim());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_quanwen).getVisibility());
    }

    private static String read(InputStream in) throws Exception {
        try (Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
