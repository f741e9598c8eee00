/*
 * Robolectric tests for the article page screen: one opens it from the home tab's first primer row
 * and checks the title, page counter, page texts, arrow icons and the MediaPlayer made for each
 * page; the other calls the pinyin parser directly. setUp starts the stub backend, marks the
 * agreement as accepted so IndexActivity goes straight to its tabs, gives every media source a
 * 5000 ms clip, and records each new player in mPlayers. Tests read state through small helpers
 * for a TextView's text, an ImageView's drawable resource id, or a flattened list of parser pairs.
 */
package com.lz.localgamexgw.activity.Article;

import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamexgw.AppSandbox;
import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.Index.IndexActivity;
import com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fixes a 360x640 dp xxhdpi screen so the laid-out rows the assertions count have a known size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ArticlePageInfoActivityTest {

    private BackendServer server;
    /**
     * Filled by the create listener in creation order, so index 0 is the first page's player and
     * later pages or replays append. JUnit makes a new test instance per test, so the list starts
     * empty each time.
     */
    private final List<MediaPlayer> mPlayers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppSandbox.startBackend();
        // Pre-accepts the agreement so IndexActivity skips its first-launch dialog, as
        // IndexActivityTest.startLoggedIn also does.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setHasShowysxy(true);
        // MediaInfo takes a duration and a preparation delay: each clip is ready at once and ends
        // after 5000 ms of idle time, which the 6000 ms wait below relies on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void primerPagesTurnWithTheirClipsAndTheSpeakerPausesResumesReplays() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // The home tab (and its primer row) is built once the login answer is back.
        AppSandbox.idleUntil(() -> index.findViewById(R.id.recyclerview_top) != null
                && ((RecyclerView) index.findViewById(R.id.recyclerview_top)).getChildCount() > 0);
        RecyclerView top = index.findViewById(R.id.recyclerview_top);
        // The click only records the intent; Robolectric does not launch it, so the test builds
        // ArticlePageInfoActivity from that intent itself.
        top.getChildAt(0).performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        ArticlePageInfoActivity activity = Robolectric.buildActivity(ArticlePageInfoActivity.class, intent).setup().get();
        AppSandbox.idleFor(100);

        // Each character is preceded by its pinyin, so three characters give six texts.
        assertEquals(Arrays.asList("bǎi", "百", "jiā", "家", "xìng", "姓"), AppSandbox.texts(activity.findViewById(R.id.ll_title)));
        assertEquals("1", text(activity, R.id.tv_cur_page));
        assertEquals("2", text(activity, R.id.tv_total_page));
        RecyclerView pages = activity.findViewById(R.id.recyclerview);
        List<String> page1 = AppSandbox.texts(pages.getChildAt(0));
        assertEquals(Arrays.asList("zhào", "赵", "qián", "钱"), page1.subList(0, 4));
        // four rows of eight characters with pinyin and two marks without
        assertEquals(4 * (8 * 2 + 2), page1.size());
        ImageView before = activity.findViewById(R.id.btn_before);
        ImageView after = activity.findViewById(R.id.btn_after);
        // On page 1 the left arrow shows its 0 icon and ignores taps, while the right arrow shows
        // its 2 icon.
        assertEquals(R.mipmap.detail_play_left0, resId(before));
        assertFalse(before.isClickable());
        assertEquals(R.mipmap.detail_play_right2, resId(after));
        // Opening the page creates one player, already playing page 1's clip.
        assertEquals(1, mPlayers.size());
        assertEquals(R.raw.bjx_1, shadowOf(mPlayers.get(0)).getSourceResId());
        assertTrue(mPlayers.get(0).isPlaying());

        // Turning the page creates a new player rather than reusing the first, hence two players
        // afterwards.
        after.performClick();
        AppSandbox.idleUntil(() -> "2".equals(text(activity, R.id.tv_cur_page)));
        assertEquals(2, mPlayers.size());
        MediaPlayer second = mPlayers.get(1);
        assertEquals(R.raw.bjx_2, shadowOf(second).getSourceResId());
        assertTrue(second.isPlaying());
        // On the last of two pages the arrows swap roles: right is disabled, left is enabled.
        assertEquals(R.mipmap.detail_play_right0, resId(after));
        assertFalse(after.isClickable());
        assertEquals(R.mipmap.detail_play_left2, resId(before));

        View speaker = activity.findViewById(R.id.btn_raw);
        ImageView icon = activity.findViewById(R.id.iv_raw);
        // A tap while playing pauses the same player and shows the voice1 icon.
        speaker.performClick();
        assertFalse(second.isPlaying());
        assertEquals(R.mipmap.detail_play_voice1, resId(icon));
        AppSandbox.idleFor(900);
        speaker.performClick();
        assertTrue(second.isPlaying());

        // The clip ends: the icon rests, and the speaker plays the page's clip again.
        AppSandbox.idleFor(6000);
        assertEquals(R.mipmap.detail_play_voice1, resId(icon));
        speaker.performClick();
        // A replay after completion makes a third player for the same page clip.
        assertEquals(3, mPlayers.size());
        assertEquals(R.raw.bjx_2, shadowOf(mPlayers.get(2)).getSourceResId());
        assertTrue(mPlayers.get(2).isPlaying());
    }

    @Test
    public void pinyinGoesOnTheCharacterBeforeItsBracketOnly() {
        // The parser is called on a bare instance with no lifecycle, so it needs no views.
        ArticlePageInfoActivity parser = new ArticlePageInfoActivity();
        // Each character becomes a pair; pinyin in brackets attaches to the character before it
        // and the brackets vanish. "，春(chūn)天" gives three pairs, with only 春 carrying pinyin.
        assertEquals("，|；春|chūn；天|", pairs(parser.convertFormatePinyinText("，春(chūn)天")));
        assertEquals("人|；之|zhī", pairs(parser.convertFormatePinyinText("人之(zhī)")));
        // A bracket holding Chinese is plain text.
        assertEquals("甲|；(|；乙|；)|", pairs(parser.convertFormatePinyinText("甲(乙)")));
    }

    /**
     * Joins pairs as first|second with a full-width semicolon between them; an empty pinyin leaves
     * nothing after the bar.
     */
    private static String pairs(List<Pair<String, String>> list) {
        StringBuilder out = new StringBuilder();
        for (Pair<String, String> pair : list) {
            out.append(out.length() > 0 ? "；" : "").append(pair.first).append('|').append(pair.second);
        }
        return out.toString();
    }

    private static String text(ArticlePageInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
