/*
 * setUp registers a user by sending a POST straight to the stub backend's UserReg.ashx and stores
 * the returned userid and token in SharedPreferencesUtil, where the screens look for them. Each
 * test builds its activity from an intent carrying an artid, waits with AppSandbox idle helpers
 * until the backend answer reaches the views, then taps buttons and compares text, icons,
 * visibility and started intents. The ids 101, 102, 202 and 204 select different canned articles,
 * and 999 selects one the backend does not have. The search tests also read and fill the DbService
 * search table. fill taps fill-in options, text reads a TextView, and read drains a stream.
 */
package com.lz.localgamexgw.activity.Article;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamexgw.AppSandbox;
import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.LianXi.TianKongOptionView;
import com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexgw.utils.db.DbService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading, reciting, quiz and search, each started with the extras the app passes, as a
 * registered user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ArticleScreensTest {

    /**
     * Started fresh in each setUp and stopped in tearDown, so backend state does not carry over
     * between tests.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppSandbox.startBackend();
        // The URL is built from the port the stub server reports, on the loopback address.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
                + "/webservice/base/UserReg.ashx").openConnection();
        // No body is written; reading the input stream below is what sends the request.
        connection.setRequestMethod("POST");
        // The response is a JSON object whose userid and token fields are copied into preferences.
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
        // The article body is a bundled HTML asset loaded into the WebView, not a remote page.
        String url = "file:///android_asset/Article/article_info.htm";
        assertEquals(url, shadowWeb.getLastLoadedUrl());
        String page = read(activity.getAssets().open("Article/article_info.htm"));
        // The asset must define both JavaScript functions the activity calls, or the calls checked
        // below would reach nothing.
        assertTrue(page.contains("function setArticleInfoData(") && page.contains("function pageViewDidLoaded("));

        // The WebView's part: the page starts and finishes loading.
        WebViewClient client = shadowWeb.getWebViewClient();
        // Robolectric does not run WebView callbacks, so the test calls the client's page start
        // and finish methods itself.
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        // Finishing the load makes the activity evaluate pageViewDidLoaded().
        assertEquals("pageViewDidLoaded()", shadowWeb.getLastEvaluatedJavascript());
        // Returning true means URLs with the ldjsbridge scheme are handled by the client instead
        // of being loaded.
        assertTrue(client.shouldOverrideUrlLoading(web, "ldjsbridge://none/call?x"));

        // The title only appears once the backend answer arrives, so the test idles until then.
        AppSandbox.idleUntil(() -> text(activity, R.id.tv_title).length() > 0);
        assertEquals(Arrays.asList("静夜思", "唐·李白"), Arrays.asList(text(activity, R.id.tv_title), text(activity, R.id.tv_chuchu)));
        // After the data arrives, the last script is a setArticleInfoData call with the body and
        // notes joined by an escaped newline.
        String js = shadowWeb.getLastEvaluatedJavascript();
        // The article's own text, then its notes.
        assertTrue(js, js.startsWith("setArticleInfoData(\"床前明月光，疑是地上霜。举头望明月，低头思故乡。\\n注释：疑：好像。"));

        // Both buttons pass the same artid on, so recite and quiz load the article shown here.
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
        // Waits for the backend text to fill tv_zhengwen before reading the default mode.
        AppSandbox.idleUntil(() -> text.getText().length() > 0);
        assertEquals("温故而知新", text(activity, R.id.tv_title));
        // The default mode blanks every character and keeps punctuation, one underscore each: 子曰
        // becomes __ and 温故而知新 becomes five underscores.
        assertEquals("__：“_____，_____。”__：“______，______。”", text.getText().toString().trim());
        activity.findViewById(R.id.btn_swith_type_2).performClick();
        // Mode 2 keeps each clause's first character: 温故而知新 becomes 温 plus four underscores.
        assertEquals("子_：“温____，可____。”子_：“学_____，思_____。”", text.getText().toString().trim());
        // Every other clause: the second 子曰 is blanked, the first stays.
        activity.findViewById(R.id.btn_swith_type_3).performClick();
        String mode3 = "子曰：“_____，可以为师矣。”__：“学而不思则罔，______。”";
        assertEquals(mode3, text.getText().toString().trim());

        // The full-text button shows the unblanked text and reveals btn_continue.
        activity.findViewById(R.id.btn_quanwen).performClick();
        assertEquals("子曰：“温故而知新，可以为师矣。”子曰：“学而不思则罔，思而不学则殆。”", text.getText().toString().trim());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_continue).getVisibility());
        // Continue returns to the mode chosen last, mode 3, and brings btn_quanwen back.
        activity.findViewById(R.id.btn_continue).performClick();
        assertEquals(mode3, text.getText().toString().trim());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_quanwen).getVisibility());

        // After a failed load the buttons do nothing.
        start.putExtra("artid", "999");
        ArticleBeiMoActivity missing = Robolectric.buildActivity(ArticleBeiMoActivity.class, start).setup().get();
        // The test idles until the not-found toast appears, so the load has finished before the
        // taps.
        AppSandbox.idleUntil(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
        // There are no assertions; the test only requires that these taps do not throw.
        missing.findViewById(R.id.btn_swith_type_1).performClick();
        missing.findViewById(R.id.btn_quanwen).performClick();
        // Mode 2 keeps each clause's own first character even where its tail repeats it (君君).
        start.putExtra("artid", "204");
        ArticleBeiMoActivity other = Robolectric.buildActivity(ArticleBeiMoActivity.class, start).setup().get();
        TextView otherText = other.findViewById(R.id.tv_zhengwen);
        AppSandbox.idleUntil(() -> otherText.getText().length() > 0);
        other.findViewById(R.id.btn_swith_type_2).performClick();
        // Each blanked run is as long as the hidden part: 齐 followed by seven underscores stands
        // for an eight-character clause.
        assertEquals("齐_______。孔___：“君_，臣_，父_，子_。”", otherText.getText().toString().trim());
    }

    @Test
    public void quizGradesEachQuestionThenShowsScoreListReviewAndAgain() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ArticleCeyanActivity.class).putExtra("artid", "101");
        ArticleCeyanActivity quiz = Robolectric.buildActivity(ArticleCeyanActivity.class, start).setup().get();
        View level = quiz.findViewById(R.id.ll_level);
        // ll_level only becomes visible once the questions have loaded.
        AppSandbox.idleUntil(() -> level.getVisibility() == View.VISIBLE);
        // Three questions in total, the first of type 字词解释.
        assertEquals(Arrays.asList("1", "/3", "字词解释"), Arrays.asList(text(quiz, R.id.tv_level_cur), text(quiz, R.id.tv_level_total), text(quiz, R.id.tv_type)));
        // A pick is graded and after about 1500 ms the quiz moves to the next question without
        // another tap.
        quiz.findViewById(R.id.optionView_A).performClick();
        AppSandbox.idleFor(1500);
        assertEquals("2", text(quiz, R.id.tv_level_cur));
        quiz.findViewById(R.id.optionView_A).performClick();
        AppSandbox.idleFor(1500);
        assertEquals(Arrays.asList("3", "文章填空"), Arrays.asList(text(quiz, R.id.tv_level_cur), text(quiz, R.id.tv_type)));
        // The third question is a fill-in, answered by tapping characters in order.
        fill(quiz, "低头思故乡");
        AppSandbox.idleFor(1500);

        ViewGroup floatLayer = quiz.findViewById(R.id.fl_float);
        assertEquals(View.VISIBLE, floatLayer.getVisibility());
        // The rate is a truncated percentage: 2 right out of 3 gives 2*100/3 = 66, not 67.
        assertEquals(Arrays.asList("66", "3", "2"), Arrays.asList(text(quiz, R.id.tv_rate), text(quiz, R.id.tv_total_cnt), text(quiz, R.id.tv_right_cnt)));
        RecyclerView list = floatLayer.findViewById(R.id.recyclerview);
        // Gives the result list time to lay out its rows before they are read.
        AppSandbox.idleFor(100);
        // Marks follow question order: the first pick was wrong and the second pick and the
        // fill-in were right.
        int[] marks = {R.mipmap.play_img_wrong, R.mipmap.play_img_right, R.mipmap.play_img_right};
        for (int i = 0; i < 3; i++) {
            ImageView mark = list.getChildAt(i).findViewById(R.id.iv_status);
            assertEquals(marks[i], shadowOf(mark.getDrawable()).getCreatedFromResId());
        }
        // Tapping row i starts an intent whose position extra is i.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(quiz).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("position", -1));

        // Review from the first question: the wrong pick shows the right answer; next runs to the end.
        floatLayer.findViewById(R.id.btn_detail).performClick();
        // The row tap's intent was already taken above, so the next started intent is the one from
        // btn_detail.
        ArticleCeyanDetailActivity detail = Robolectric.buildActivity(ArticleCeyanDetailActivity.class, shadowOf(quiz).getNextStartedActivity()).setup().get();
        assertEquals("1", text(detail, R.id.tv_level_cur));
        // On the first question the back arrow ignores taps.
        assertFalse(detail.findViewById(R.id.btn_before).isClickable());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.xuanzeBoardView).findViewById(R.id.fl_tips).getVisibility());
        // A wrong answer in review shows the tips box with the right answer.
        assertEquals("好像", text(detail, R.id.tv_tips));
        detail.findViewById(R.id.btn_after).performClick();
        // Two forward taps are separated by 900 ms before the second one is made.
        AppSandbox.idleFor(900);
        detail.findViewById(R.id.btn_after).performClick();
        assertEquals(Arrays.asList("3", "文章填空"), Arrays.asList(text(detail, R.id.tv_level_cur), text(detail, R.id.tv_type)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tiankongBoardView).findViewById(R.id.iv_right).getVisibility());
        // On the last question the forward arrow ignores taps.
        assertFalse(detail.findViewById(R.id.btn_after).isClickable());
        detail.findViewById(R.id.btn_before).performClick();
        assertEquals("2", text(detail, R.id.tv_level_cur));

        // Again hides the result layer and restarts at question 1 with the first question's type.
        floatLayer.findViewById(R.id.btn_again).performClick();
        assertEquals(View.GONE, floatLayer.getVisibility());
        assertEquals(Arrays.asList("1", "字词解释"), Arrays.asList(text(quiz, R.id.tv_level_cur), text(quiz, R.id.tv_type)));
    }

    @Test
    public void quizCountsAWrongFillInAndItsReviewShowsTheAnswer() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ArticleCeyanActivity.class).putExtra("artid", "102");
        ArticleCeyanActivity quiz = Robolectric.buildActivity(ArticleCeyanActivity.class, start).setup().get();
        AppSandbox.idleUntil(() -> quiz.findViewById(R.id.ll_level).getVisibility() == View.VISIBLE);
        // Article 102's first question is answered with option B.
        quiz.findViewById(R.id.optionView_B).performClick();
        AppSandbox.idleFor(1500);
        View board = quiz.findViewById(R.id.tiankongBoardView);
        // The characters are tapped in reverse order, which makes the fill-in wrong.
        fill(quiz, "少多知落花");
        // The wrong mark shows at once, before the 1500 ms delay that moves on.
        assertEquals(View.VISIBLE, board.findViewById(R.id.iv_wrong).getVisibility());
        AppSandbox.idleFor(1500);
        quiz.findViewById(R.id.optionView_A).performClick();
        AppSandbox.idleFor(1600);
        // One right out of three gives 1*100/3 = 33.
        assertEquals(Arrays.asList("33", "1"), Arrays.asList(text(quiz, R.id.tv_rate), text(quiz, R.id.tv_right_cnt)));
        RecyclerView list = quiz.findViewById(R.id.recyclerview);
        AppSandbox.idleFor(100);
        // The list row shows the question with its blank, not the given answer.
        assertEquals("夜来风雨声,__________.", ((TextView) list.getChildAt(1).findViewById(R.id.tv_timu)).getText().toString());

        list.getChildAt(1).performClick();
        // Opening review from row 1 starts on that fill-in, which shows the wrong mark and the
        // right answer in its tips.
        ArticleCeyanDetailActivity detail = Robolectric.buildActivity(ArticleCeyanDetailActivity.class, shadowOf(quiz).getNextStartedActivity()).setup().get();
        View review = detail.findViewById(R.id.tiankongBoardView);
        assertEquals(View.VISIBLE, review.findViewById(R.id.iv_wrong).getVisibility());
        assertEquals("花落知多少", ((TextView) review.findViewById(R.id.tv_tips)).getText().toString());
        assertEquals(View.VISIBLE, review.findViewById(R.id.fl_tips).getVisibility());
    }

    /** Taps the fill-in options in the order of the given characters. */
    private static void fill(Activity quiz, String chars) {
        // Each character taps the first matching option not yet selected, so a repeated character
        // takes a second tile. A character with no free match is skipped without error.
        ViewGroup options = quiz.findViewById(R.id.fl_options);
        for (char c : chars.toCharArray()) {
            for (int i = 0; i < options.getChildCount(); i++) {
                TianKongOptionView option = (TianKongOptionView) options.getChildAt(i);
                if (option.getWord().equals(c + "") && option.getOptionViewStatus() != TianKongOptionView.TianKongOptionViewStatus.Selected) {
                    option.performClick();
                    break;
                }
            }
        }
    }

    @Test
    public void searchSavesTheWordListsMatchesAndHistoryChipsSearchAgain() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText words = search.findViewById(R.id.et_words);
        View button = search.findViewById(R.id.btn_search);
        View history = search.findViewById(R.id.fl_history);
        View result = search.findViewById(R.id.fl_result);
        RecyclerView rows = search.findViewById(R.id.recyclerview);
        // History is hidden while the search table is empty.
        assertEquals(View.GONE, history.getVisibility());
        // An empty field is refused with a toast and no search.
        button.performClick();
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());

        words.setText("子曰");
        // Idles 900 ms after typing before the button is tapped.
        AppSandbox.idleFor(900);
        button.performClick();
        // Waits until the result list is visible and holds the three matches.
        AppSandbox.idleUntil(() -> result.getVisibility() == View.VISIBLE && rows.getChildCount() == 3);
        assertEquals(View.GONE, history.getVisibility());
        // Each row shows a title and then its source.
        assertEquals(Arrays.asList("学而时习之", "《论语·学而》", "温故而知新", "《论语·为政》", "三人行", "《论语·述而》"), AppSandbox.texts(rows));
        // A normal row opens the article with its own artid.
        rows.getChildAt(0).performClick();
        assertEquals("201", shadowOf(search).getNextStartedActivity().getStringExtra("artid"));
        // The third row shows the fl_float layer and starts no activity.
        rows.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.fl_float).getVisibility());
        assertNull(shadowOf(search).getNextStartedActivity());

        // A word with no matches shows tv_no_data and hides the result list.
        words.setText("无此字词");
        AppSandbox.idleFor(900);
        button.performClick();
        View noData = search.findViewById(R.id.tv_no_data);
        AppSandbox.idleUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, result.getVisibility());

        // Clearing the field also hides the no-data text and shows history again.
        search.findViewById(R.id.btn_clear_keys).performClick();
        assertEquals("", words.getText().toString());
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(View.VISIBLE, history.getVisibility());
        ViewGroup chips = search.findViewById(R.id.fl_history_con);
        List<String> saved = AppSandbox.texts(chips);
        // Both searched words are saved; a set is compared because chip order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("子曰", "无此字词")), new HashSet<>(saved));
        // Tapping a chip puts its word in the field and searches again.
        chips.getChildAt(saved.indexOf("子曰")).performClick();
        assertEquals("子曰", words.getText().toString());
        AppSandbox.idleUntil(() -> result.getVisibility() == View.VISIBLE);

        // Clearing history hides the section, removes every chip and empties the stored table.
        search.findViewById(R.id.btn_clear_history).performClick();
        assertEquals(View.GONE, history.getVisibility());
        assertEquals(0, chips.getChildCount());
        assertEquals(0, DbService.getInstance(search).querySearchList().size());
    }

    @Test
    public void historyShowsFiftyWordsAtMostInFourRows() throws Exception {
        // Sixty words are stored directly in the table before the screen opens.
        for (int i = 0; i < 60; i++) {
            DbService.getInstance(RuntimeEnvironment.getApplication()).insertSearchWord("词" + i);
        }
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AppSandbox.idleFor(100);
        ViewGroup chips = search.findViewById(R.id.fl_history_con);
        // Only 50 of the 60 words get chips.
        assertEquals(50, chips.getChildCount());
        Set<Integer> rowTops = new HashSet<>();
        int shown = 0;
        for (int i = 0; i < chips.getChildCount(); i++) {
            View chip = chips.getChildAt(i);
            // A chip with width 0 was not laid out; chips with width are grouped into rows by
            // their top edge.
            if (chip.getWidth() > 0) {
                shown++;
                rowTops.add(chip.getTop());
            }
        }
        assertEquals(4, rowTops.size());
        // Four rows hold more than four chips but fewer than all 50.
        assertTrue(shown > 4 && shown < 50);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String read(InputStream in) throws Exception {
        try (Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream; an empty stream would make next() throw NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
