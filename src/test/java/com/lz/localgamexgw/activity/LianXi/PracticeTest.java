/*
 * Drives IndexActivity's practice tab and the LianXiActivity screens it starts, under Robolectric,
 * with a BackendServer that AppSandbox starts before each test and tearDown stops. setUp builds
 * IndexActivity, waits until TiliManager knows the "tl_jichu" scene, and switches to tab 1. Each
 * test then taps mode rows and follows the captured intents with open, or reads the
 * NoTiliFloatView with clickRow. The nested SoundPool shadow makes play return stream ids that
 * differ from sample ids, so a test can check which stream is stopped when the activity is
 * destroyed. The text, tile and views helpers search view trees, and TianKongGradingTest reuses
 * tile and views.
 */
package com.lz.localgamexgw.activity.LianXi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamexgw.AppSandbox;
import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.Index.IndexActivity;
import com.lz.localgamexgw.activity.Index.NoTiliFloatView;
import com.lz.localgamexgw.activity.LianXi.TianKongGridView.TianKongGridViewStatus;
import com.lz.localgamexgw.activity.LianXi.TianKongOptionView.TianKongOptionViewStatus;
import com.lz.localgamexgw.activity.LianXi.XuanZeOptionView.XuanZeOptionViewStatus;
import com.lz.localgamexgw.activity.Vip.CzVipActivity;
import com.lz.localgamexgw.utils.AudioManager;
import com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexgw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexgw.utils.TiliManager;
import com.lz.localgamexgw.view.TextMidBlodTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Request;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The practice tab's jobs, from IndexActivity's practice tab against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PracticeTest.ShadowStreamSoundPool.class)
public class PracticeTest {
    /**
     * Replaced in every setUp and stopped in tearDown, so no test sees server state left by
     * another.
     */
    private BackendServer server;
    /**
     * The started IndexActivity; open, clickRow, tab and post all act through it.
     */
    private IndexActivity index;

    /** ShadowSoundPool whose play returns stream ids unlike the sample ids, and which records stop. */
    @Implements(SoundPool.class)
    public static class ShadowStreamSoundPool extends ShadowSoundPool {
        /**
         * Each stream id returned by play, in call order; the last entry is the stream the sound
         * test expects to see stopped.
         */
        final List<Integer> streams = new ArrayList<>();
        /**
         * Each id passed to stop, in call order.
         */
        final List<Integer> stopped = new ArrayList<>();

        @Implementation
        @Override
        protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate) {
            // The superclass is still called so its play bookkeeping stays intact, which
            // wasResourcePlayed relies on.
            super._play(soundID, leftVolume, rightVolume, priority, loop, rate);
            // Offset by 100, so sample 3 returns stream 103; a stop called with the sample id
            // would not match any recorded stream.
            streams.add(100 + soundID);
            return 100 + soundID;
        }

        @Implementation
        protected void stop(int streamID) {
            stopped.add(streamID);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Started before IndexActivity is built, so the requests made during the activity's setup
        // reach this server.
        server = AppSandbox.startBackend();
        // Set before the activity is built so that its setup reads the flag already set.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setHasShowysxy(true);
        index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Stamina checks and cuts in the tests need this scene to be loaded first.
        AppSandbox.idleUntil(() -> TiliManager.getInstance(index).getCurrentScene("tl_jichu") != null);
        // Child 1 of ll_tabbar is the practice tab.
        tab(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tabShowsEachModesLevelAndRefreshesWhenShown() throws Exception {
        // Waiting for the "/4" total means the level data has arrived. At user level "1" the
        // number is grey.
        AppSandbox.idleUntil(() -> "/4".equals(text(index, R.id.tv_totallevel_jichu)));
        assertEquals("1", text(index, R.id.tv_ulevel_jichu));
        assertEquals(Color.parseColor("#a6a4a6"), ((TextView) index.findViewById(R.id.tv_ulevel_jichu)).getCurrentTextColor());
        assertEquals("/3", text(index, R.id.tv_totallevel_mjtk));

        // Posting level "1" for jichu makes the row show "2" in orange, but only after the tab is
        // left and shown again.
        post("updateUserLevel", "jichu", "1");
        tab(0);
        tab(1);
        AppSandbox.idleUntil(() -> "2".equals(text(index, R.id.tv_ulevel_jichu)));
        assertEquals(Color.parseColor("#ff9933"), ((TextView) index.findViewById(R.id.tv_ulevel_jichu)).getCurrentTextColor());
    }

    @Test
    public void modeOpensWithStaminaElseTheFloatOffersAdOrVip() throws Exception {
        // With stamina, the row starts LianXiActivity with the mode, stamina-scene and hint-scene
        // extras.
        index.findViewById(R.id.ll_jichu).performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(LianXiActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList("jichu", "tl_jichu", "ts_jichu"), Arrays.asList(intent.getStringExtra("mtype"),
                intent.getStringExtra("tiliScene"), intent.getStringExtra("tishiScene")));

        // Three cuts use up the count; the right-answer test shows it starting at 3 (3, then 2,
        // then 1).
        for (int i = 0; i < 3; i++) {
            TiliManager.getInstance(index).cutTili("tl_jichu");
        }
        // Without stamina, nothing is started and the float offers the ad-or-VIP row instead.
        View float_ = clickRow(R.id.ll_jichu);
        assertNull(shadowOf(index).getNextStartedActivity());
        assertEquals(View.VISIBLE, float_.findViewById(R.id.ll_ad_vip).getVisibility());
        // Closing the float only hides fl_float and starts nothing.
        float_.findViewById(R.id.btn_close).performClick();
        assertEquals(View.GONE, index.findViewById(R.id.fl_float).getVisibility());
        assertNull(shadowOf(index).getNextStartedActivity());

        float_ = clickRow(R.id.ll_jichu);
        // The VIP button starts CzVipActivity but leaves the float in place, so the ad button can
        // still be tapped next.
        float_.findViewById(R.id.btn_getvip).performClick();
        assertEquals(CzVipActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        // Once the ad path ends, the float hides, the jichu practice is started, and stamina is
        // available again.
        float_.findViewById(R.id.btn_ksp).performClick();
        AppSandbox.idleUntil(() -> index.findViewById(R.id.fl_float).getVisibility() == View.GONE);
        assertEquals("jichu", shadowOf(index).getNextStartedActivity().getStringExtra("mtype"));
        assertTrue(TiliManager.getInstance(index).hasTili("tl_jichu"));
    }

    @Test
    public void choiceAndFillInQuestionsAreGradedWithSounds() throws Exception {
        ActivityController<LianXiActivity> controller = open(R.id.ll_jichu);
        LianXiActivity a = controller.get();
        XuanZeOptionView optA = a.findViewById(R.id.optionView_A);
        XuanZeOptionView optB = a.findViewById(R.id.optionView_B);
        // The first jichu question is level 1 of 4.
        assertEquals(Arrays.asList("1", "/4", "字词解释"), Arrays.asList(text(a, R.id.tv_level_cur), text(a, R.id.tv_level_total), text(a, R.id.tv_type)));
        // B is wrong, so it turns Wrong and the other options are locked until the 1.5 s reset.
        optB.performClick();
        assertEquals(XuanZeOptionViewStatus.Wrong, optB.getOptionViewStatus());
        assertFalse(optA.isClickable());
        // Advancing 1500 ms passes the reset: B returns to Normal and A can be tapped again.
        AppSandbox.idleFor(1500);
        assertEquals(XuanZeOptionViewStatus.Normal, optB.getOptionViewStatus());
        assertTrue(optA.isClickable());

        optA.performClick();
        assertEquals(XuanZeOptionViewStatus.Right, optA.getOptionViewStatus());
        // The private soundPool field of the AudioManager singleton is read reflectively to reach
        // its shadow.
        Field poolField = AudioManager.class.getDeclaredField("soundPool");
        poolField.setAccessible(true);
        ShadowStreamSoundPool pool = Shadow.extract(poolField.get(AudioManager.getInstance()));
        // Reports answer_right as loaded before the check that it was played.
        pool.notifyResourceLoaded(R.raw.answer_right, true);
        assertTrue(pool.wasResourcePlayed(R.raw.answer_right));
        // A right answer moves on to level 2.
        AppSandbox.idleUntil(() -> "2".equals(text(a, R.id.tv_level_cur)));
        controller.pause().stop().destroy();
        // Destroying the activity stops exactly one stream, the last one played, and stops it by
        // its stream id rather than its sample id.
        assertEquals(pool.streams.subList(pool.streams.size() - 1, pool.streams.size()), pool.stopped);

        // The mjtk mode opens a fill-in board instead of choice options.
        LianXiActivity t = open(R.id.ll_mjtk).get();
        assertEquals("名句填空", text(t, R.id.tv_type));
        View board = t.findViewById(R.id.tiankongBoardView);
        // The sentence row is centred as the board asks, like the answer row below it.
        TextView sentence = views(board, TextMidBlodTextView.class).get(0);
        assertEquals("床前明月光,", sentence.getText().toString());
        assertEquals(View.TEXT_ALIGNMENT_CENTER, sentence.getTextAlignment());
        // The answer cells, in row order; in the sentence used here, index 3 and index 4 are the
        // last two characters.
        List<TianKongGridView> cells = views(board, TianKongGridView.class);
        // A selected tile is deselected when an empty cell is tapped, and that cell becomes
        // Selected.
        tile(board, "霜").performClick();
        assertEquals(TianKongOptionViewStatus.Selected, tile(board, "霜").getOptionViewStatus());
        cells.get(0).performClick();
        assertEquals(TianKongOptionViewStatus.Normal, tile(board, "霜").getOptionViewStatus());
        assertEquals(TianKongGridViewStatus.Selected, cells.get(0).getGridViewStatus());
        // Splitting on "" gives the five characters one at a time. The last two are swapped, so
        // both cell 3 and cell 4 are wrong.
        for (String w : "疑是地霜上".split("")) {
            tile(board, w).performClick();
        }
        assertEquals(View.VISIBLE, board.findViewById(R.id.iv_wrong).getVisibility());
        // A right cell stays Filled and is not marked Right until the whole row is right.
        assertEquals(TianKongGridViewStatus.Filled, cells.get(2).getGridViewStatus());
        assertEquals(TianKongGridViewStatus.Wrong, cells.get(4).getGridViewStatus());
        // After the delay, the first wrong cell (3) is selected again and the tile "上" is free to
        // use again.
        AppSandbox.idleFor(1500);
        assertEquals(TianKongGridViewStatus.Selected, cells.get(3).getGridViewStatus());
        assertEquals(TianKongOptionViewStatus.Normal, tile(board, "上").getOptionViewStatus());
        // Filling cell 3 with "上" and then cell 4 with "霜" completes the row correctly, so
        // iv_right shows.
        tile(board, "上").performClick();
        tile(board, "霜").performClick();
        assertEquals(View.VISIBLE, board.findViewById(R.id.iv_right).getVisibility());
        assertEquals(TianKongGridViewStatus.Right, cells.get(4).getGridViewStatus());
        AppSandbox.idleUntil(() -> "2".equals(text(t, R.id.tv_level_cur)));
    }

    @Test
    public void hintsSpendTheSharedTsAllowanceThenOfferTheAd() throws Exception {
        // Two hints are used in jichu; the third, in mjtk, finds the allowance already spent, so
        // it is shared between the modes.
        LianXiActivity a = open(R.id.ll_jichu).get();
        View xz = a.findViewById(R.id.xuanzeBoardView);
        for (int i = 0; i < 2; i++) {
            // Taps here, as in open, clickRow and the VIP tests, are spaced by 900 ms of idle
            // time.
            AppSandbox.idleFor(900);
            xz.findViewById(R.id.btn_tips).performClick();
            assertEquals(View.VISIBLE, xz.findViewById(R.id.fl_tips).getVisibility());
            assertEquals("抬起", text(xz, R.id.tv_tips));
            xz.findViewById(R.id.btn_close_tips).performClick();
            assertEquals(View.GONE, xz.findViewById(R.id.fl_tips).getVisibility());
        }

        LianXiActivity t = open(R.id.ll_mjtk).get();
        View tk = t.findViewById(R.id.tiankongBoardView);
        // With no hints left, the tip panel stays hidden and the float shows its used-up message.
        tk.findViewById(R.id.btn_tips).performClick();
        assertEquals(View.GONE, tk.findViewById(R.id.fl_tips).getVisibility());
        View float_ = t.findViewById(R.id.fl_float);
        assertTrue(AppSandbox.texts(float_).contains("免费提示次数已用完"));
        // Finishing the ad opens the tip panel with this question's answer and hides the float.
        float_.findViewById(R.id.btn_ksp).performClick();
        AppSandbox.idleUntil(() -> tk.findViewById(R.id.fl_tips).getVisibility() == View.VISIBLE);
        assertEquals("疑是地上霜", text(tk, R.id.tv_tips));
        assertEquals(View.GONE, float_.getVisibility());
    }

    @Test
    public void eachRightAnswerSpendsATlUseAndRunningOutMidPracticeLeaves() throws Exception {
        LianXiActivity a = open(R.id.ll_jichu).get();
        // The right option for levels 1, 2 and 3 of jichu, in that order.
        int[] rightOptions = {R.id.optionView_A, R.id.optionView_B, R.id.optionView_C};
        for (int i = 0; i < 2; i++) {
            a.findViewById(rightOptions[i]).performClick();
            String next = String.valueOf(i + 2);
            AppSandbox.idleUntil(() -> next.equals(text(a, R.id.tv_level_cur)));
            // Each right answer spends one stamina use: 3 becomes 2 after level 1 and 1 after
            // level 2.
            assertEquals(2 - i, TiliManager.getInstance(a).getHasTiliCnt("tl_jichu"));
        }
        // The third right answer spends the last use, so the float appears while the level counter
        // stays at 3.
        a.findViewById(rightOptions[2]).performClick();
        View float_ = a.findViewById(R.id.fl_float);
        AppSandbox.idleUntil(() -> float_.getVisibility() == View.VISIBLE);
        assertTrue(AppSandbox.texts(float_).contains("今日免费练习次数已用完"));
        assertEquals("3", text(a, R.id.tv_level_cur));
        // Closing that float leaves the practice.
        float_.findViewById(R.id.btn_close).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void finishViewAfterTheLastLevelResetsOrLeaves() throws Exception {
        // Raising tupo through levels 1 to 3 makes the mode open on its finish view instead of a
        // question.
        for (int level = 1; level <= 3; level++) {
            post("updateUserLevel", "tupo", String.valueOf(level));
        }
        // Each button is checked on a freshly opened activity, because each one finishes the
        // activity it is in.
        for (int button : new int[]{R.id.btn_index, R.id.iv_back}) {
            LianXiActivity a = open(R.id.ll_tupo).get();
            View finish = views(a.findViewById(R.id.fl_float), LianXiFinishView.class).get(0);
            assertEquals(View.GONE, a.findViewById(R.id.xuanzeBoardView).getVisibility());
            finish.findViewById(button).performClick();
            assertTrue(a.isFinishing());
        }
        LianXiActivity a = open(R.id.ll_tupo).get();
        // Reset hides the float and starts over at level 1 with the first question; the activity
        // stays open.
        views(a.findViewById(R.id.fl_float), LianXiFinishView.class).get(0).findViewById(R.id.btn_reset).performClick();
        AppSandbox.idleUntil(() -> a.findViewById(R.id.fl_float).getVisibility() == View.GONE);
        AppSandbox.idleUntil(() -> "1".equals(text(a, R.id.tv_level_cur)));
        assertEquals("苔痕上阶绿", text(a, R.id.tv_timu));
        assertFalse(a.isFinishing());
    }

    /**
     * Taps the tab bar's child at that index (0 is the tab left for the refresh check, 1 is the
     * practice tab).
     */
    private void tab(int position) {
        ((ViewGroup) index.findViewById(R.id.ll_tabbar)).getChildAt(position).performClick();
    }

    /** Taps a mode row with no stamina left and returns the NoTiliFloatView it shows. */
    private View clickRow(int rowId) {
        // views(...).get(0) throws if the tap did not add a NoTiliFloatView, so this helper only
        // suits rows with no stamina left.
        AppSandbox.idleFor(900);
        index.findViewById(rowId).performClick();
        return views(index.findViewById(R.id.fl_float), NoTiliFloatView.class).get(0);
    }

    /** Taps a mode row and starts the LianXiActivity it asks for; waits for a question or a float. */
    private ActivityController<LianXiActivity> open(int rowId) throws InterruptedException {
        AppSandbox.idleFor(900);
        index.findViewById(rowId).performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        // Robolectric only records the started intent, so the activity is built from it here and
        // taken through setup.
        ActivityController<LianXiActivity> controller = Robolectric.buildActivity(LianXiActivity.class, intent).setup();
        Activity a = controller.get();
        // Returns once either the level bar or the float shows; the caller decides which of the
        // two it expected.
        AppSandbox.idleUntil(() -> a.findViewById(R.id.ll_level).getVisibility() == View.VISIBLE
                || a.findViewById(R.id.fl_float).getVisibility() == View.VISIBLE);
        return controller;
    }

    /**
     * Sends a form post straight through HttpUtil and blocks until the backend answers with status
     * 0.
     */
    private void post(String action, String mtype, String level) throws InterruptedException {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("mtype", mtype);
        params.put("level", level);
        AtomicBoolean done = new AtomicBoolean();
        HttpUtil.getInstance().postFormRequest(index, "https://api.example//miniapp/xgw/xgw.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) {
                // A failure, or an answer without status 0, leaves done false, so the wait below
                // is not ended by that answer.
                done.set(result.contains("\"status\":0"));
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
        AppSandbox.idleUntil(done::get);
    }

    private static String text(Object root, int id) {
        // The root must be an Activity or a View; anything else fails the cast.
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * Returns the first tile, in depth-first order, whose word matches; if no tile matches, it
     * throws an AssertionError.
     */
    static TianKongOptionView tile(View board, String word) {
        for (TianKongOptionView tile : views(board, TianKongOptionView.class)) {
            if (word.equals(tile.getWord())) {
                return tile;
            }
        }
        throw new AssertionError("no tile " + word);
    }

    /**
     * Collects matches depth-first in pre-order. It does not search inside a view that already
     * matches, and it returns an empty list when nothing matches.
     */
    static <T extends View> List<T> views(View root, Class<T> cls) {
        List<T> out = new ArrayList<>();
        if (cls.isInstance(root)) {
            out.add(cls.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), cls));
            }
        }
        return out;
    }
}
