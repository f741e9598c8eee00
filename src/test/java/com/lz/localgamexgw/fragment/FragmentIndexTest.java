/*
 * Drives IndexActivity's home tab in Robolectric against a backend started for each test. It
 * checks that the primer row and three category sections fill from the server's answers, and that
 * each tappable entry starts the expected activity with the expected extras. setUp starts the
 * backend and writes the preference flag before any activity is built, so IndexActivity finds both
 * already in place. Each navigation check pops the next started intent from the activity's shadow,
 * so every tap is followed by one read before the next tap.
 */
package com.lz.localgamexgw.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lz.localgamexgw.AppSandbox;
import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.Article.ArticleInfoActivity;
import com.lz.localgamexgw.activity.Article.ArticleListActivity;
import com.lz.localgamexgw.activity.Article.ArticlePageInfoActivity;
import com.lz.localgamexgw.activity.Article.SearchActivity;
import com.lz.localgamexgw.activity.Index.IndexActivity;
import com.lz.localgamexgw.bean.ArticleBean;
import com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifiers fix a 360x640 dp xxhdpi screen, so the RecyclerView lays out its items on a known
 * size before the child-count assertion below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FragmentIndexTest {

    /**
     * Backend for the current test, stopped in tearDown so the next test can start its own.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppSandbox.startBackend();
        // Written before the activity is built so the flag is already stored when IndexActivity
        // starts.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setHasShowysxy(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeTabShowsPrimersAndCategoriesAndOpensEachEntry() throws Exception {
        // setup() runs create, start and resume, so the tab issues its requests before the wait
        // below.
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // The three categories' lists answer in any order: wait for the cards of all three.
        AppSandbox.idleUntil(() -> AppSandbox.texts(activity).containsAll(java.util.Arrays.asList("静夜思", "学而时习之", "陋室铭")));
        // The decor view covers the whole window, so the text search sees the tab's content
        // wherever it sits in the hierarchy.
        View decor = activity.getWindow().getDecorView();
        assertTrue(AppSandbox.texts(decor).containsAll(java.util.Arrays.asList(
                "唐诗", "静夜思", "唐·李白", "论语", "三人行", "古文", "陋室铭")));

        decor.findViewById(R.id.btn_search).performClick();
        // The search button opens SearchActivity directly, with no other activity started first.
        assertEquals(SearchActivity.class.getName(), next(activity).getComponent().getClassName());

        RecyclerView top = decor.findViewById(R.id.recyclerview_top);
        // Exactly three primer items are laid out. Index 1 is the second one, which must carry
        // artid "2" with two raws.
        assertEquals(3, top.getChildCount());
        top.getChildAt(1).performClick();
        Intent intent = next(activity);
        assertEquals(ArticlePageInfoActivity.class.getName(), intent.getComponent().getClassName());
        ArticleBean primer = (ArticleBean) intent.getSerializableExtra("articleBean");
        assertEquals("2", primer.getArtid());
        assertEquals(2, primer.getRaws().size());

        // Category sections are children of ll_classes in server order. Index 1 is the second
        // category, whose head opens its list with classid "2" and its name.
        LinearLayout classes = decor.findViewById(R.id.ll_classes);
        classes.getChildAt(1).findViewById(R.id.ll_class_head).performClick();
        intent = next(activity);
        assertEquals(ArticleListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("classid"));
        assertEquals("论语", intent.getStringExtra("classname"));

        // The first card of the first category opens the article page for artid "101".
        LinearLayout cards = classes.getChildAt(0).findViewById(R.id.ll_articles);
        cards.getChildAt(0).performClick();
        intent = next(activity);
        assertEquals(ArticleInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("artid"));

        // 三人行 is locked: its card shows the unlock float instead of opening the article.
        LinearLayout cards2 = classes.getChildAt(1).findViewById(R.id.ll_articles);
        // Index 2 is the third card of the second category, the locked one.
        cards2.getChildAt(2).performClick();
        // Instead of a navigation, the float layer becomes visible and holds one view. The
        // started-activity queue stays empty, so the shadow returns null.
        FrameLayout floatLayer = activity.findViewById(R.id.fl_float);
        assertEquals(View.VISIBLE, floatLayer.getVisibility());
        assertEquals(1, floatLayer.getChildCount());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Pops the oldest intent this activity started, or returns null once the queue is empty.
     */
    private static Intent next(IndexActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
